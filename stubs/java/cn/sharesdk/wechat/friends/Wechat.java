// Stand-in for Mob's ShareSDK (not served by any registry): the WeChat friends platform (see
// Platform for what it does). Its profile uses WeChat's keys openid, nickname and headimgurl. As
// ShareSDK does after the WeChat app signs a user in, it trades the sign-in for a token at
// WeChat's server (api.weixin.qq.com/sns/oauth2/access_token; the backend stand-in answers there,
// so the refresh token the app keeps is one that server knows). The WeChat app is not there, so the
// code it would hand over is the openid of the account signed in.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class Wechat extends Platform {

    public static String NAME = "Wechat";

    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token"
            + "?appid=YOUR_WECHAT_APP_ID&grant_type=authorization_code&code=";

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

    @Override
    protected String[] issueToken(String openid, long expiresIn) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ACCESS_TOKEN_URL
                + URLEncoder.encode(openid, "UTF-8")).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        JSONObject answer = new JSONObject(body.toString("UTF-8"));
        if (!answer.has("access_token")) {
            throw new IOException("WeChat sign-in refused: " + answer.optString("errmsg"));
        }
        return new String[]{answer.getString("access_token"), answer.getString("refresh_token"),
                String.valueOf(answer.getLong("expires_in"))};
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
