// Stand-in for Mob's ShareSDK (not served by any registry): the WeChat friends platform (see
// Platform for what it does). Its profile uses WeChat's keys openid, nickname and headimgurl.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {

    public static String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> getUserInfo(String userId, String nickname, String icon) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("openid", userId);
        res.put("nickname", nickname);
        res.put("headimgurl", icon);
        return res;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
