// Stand-in for Mob's ShareSDK (not served by any registry): a sign-in and share platform. There is
// no real QQ / WeChat / Weibo client behind it: authorizing signs in the account of the settings
// file stubs/share-account.properties (or the file named by the system property
// "sharesdk.account"; built-in defaults when absent) with a new token each time, which the
// platform's authorization server issues (WeChat asks api.weixin.qq.com, see Wechat; the others
// make one up), and every action answers through the PlatformActionListener, posted to the main
// thread. A share is logged under the tag "ShareSDK" with what it was handed.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db;
    private PlatformActionListener listener;

    public Platform(Context context) {
        db = new PlatformDb(context.getApplicationContext(), getName());
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.isValid();
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * There is no client app to hand the authorization to, so the setting changes nothing.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Authorizes first when no valid account is stored, then answers ACTION_USER_INFOR with the
     * profile. Signing in may ask a server, so it runs off the main thread.
     */
    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!db.isValid()) {
                        createAccount();
                    }
                    answer(ACTION_USER_INFOR, getUserInfo(db.getUserId(), db.getNickname(), db.getIcon()), null);
                } catch (Exception e) {
                    answer(ACTION_USER_INFOR, null, e);
                }
            }
        }).start();
    }

    /**
     * The share is logged with what it was handed, and completes.
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", getName() + " share: " + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * The profile the platform answers for showUser.
     */
    protected HashMap<String, Object> getUserInfo(String userId, String nickname, String icon) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("userID", userId);
        res.put("nickname", nickname);
        res.put("icon", icon);
        return res;
    }

    @Override
    public String toString() {
        return getName();
    }

    private void answer(final int action, final HashMap<String, Object> res, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onComplete(Platform.this, action, res);
                } else {
                    listener.onError(Platform.this, action, error);
                }
            }
        });
    }

    private void createAccount() throws Exception {
        Properties account = loadAccount();
        String openid = setting(account, "openid", "stub-openid-0001");
        String[] token = issueToken(openid, Long.parseLong(setting(account, "expiresIn", "7776000")));
        db.putAccount(openid, setting(account, "nickname", "娱乐汇用户"),
                setting(account, "icon", "http://app.example/avatar/default.png"), token[1]);
        db.putToken(token[0]);
        db.putExpiresIn(Long.parseLong(token[2]));
    }

    /**
     * The platform's authorization server answers a sign-in of openid with {token, refresh token,
     * seconds the token lives}; here a new random pair living expiresIn seconds.
     */
    protected String[] issueToken(String openid, long expiresIn) throws Exception {
        return new String[]{UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""), String.valueOf(expiresIn)};
    }

    /**
     * A key prefixed with the platform name (e.g. "Wechat.nickname") wins over the plain key.
     */
    private String setting(Properties account, String key, String def) {
        return account.getProperty(getName() + "." + key, account.getProperty(key, def)).trim();
    }

    private static Properties loadAccount() {
        Properties account = new Properties();
        File file = new File(System.getProperty("sharesdk.account", "stubs/share-account.properties"));
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                account.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return account;
    }

    public static class ShareParams {
        private int shareType;
        private String url;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        @Override
        public String toString() {
            return "title=" + title + ", titleUrl=" + titleUrl + ", text=" + text + ", imageUrl=" + imageUrl
                    + ", image=" + (imageData == null ? null : imageData.getWidth() + "x" + imageData.getHeight())
                    + ", url=" + url + ", shareType=" + shareType;
        }
    }
}
