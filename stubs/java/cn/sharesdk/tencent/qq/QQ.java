// Stand-in for Mob's ShareSDK (not served by any registry): the QQ platform (see Platform for what it does).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
