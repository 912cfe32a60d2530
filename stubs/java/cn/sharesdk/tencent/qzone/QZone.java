// Stand-in for Mob's ShareSDK (not served by any registry): the QQ zone (QZone) platform (see Platform for what it does).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
