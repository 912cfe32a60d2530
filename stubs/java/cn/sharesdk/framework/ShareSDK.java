// Stand-in for Mob's ShareSDK (not served by any registry): the entry point that hands out platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Needs initSDK to have run (MyApplication does it at start).
     */
    public static Platform getPlatform(String name) {
        return getPlatform(appContext, name);
    }

    public static Platform getPlatform(Context context, String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        }
        return null;
    }
}
