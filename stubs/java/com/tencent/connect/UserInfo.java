// Stand-in for the Tencent Open SDK's com.tencent.connect.UserInfo (not served by any registry):
// the app only declares a field of this type.
package com.tencent.connect;

public class UserInfo {
}
