// Stand-in for Mob's ShareSDK (not served by any registry): a sign-in and share platform. There is
// no real QQ / WeChat / Weibo service behind it: authorizing creates an account from the settings
// file stubs/share-account.properties (or the file named by the system property
// "sharesdk.account"; built-in defaults when absent) with a new token each time, and every action
// answers through the PlatformActionListener, posted to the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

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

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean authorizing = false;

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
     * profile.
     */
    public void showUser(String account) {
        authorizing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                authorizing = false;
                if (!db.isValid()) {
                    createAccount();
                }
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR,
                            getUserInfo(db.getUserId(), db.getNickname(), db.getIcon()));
                }
            }
        });
    }

    /**
     * A showUser still pending already authorizes, so this joins it instead of answering twice.
     */
    public void authorize() {
        if (authorizing) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                createAccount();
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    public void share(ShareParams params) {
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

    private void createAccount() {
        Properties account = loadAccount();
        db.putAccount(setting(account, "openid", "stub-openid-0001"),
                setting(account, "nickname", "娱乐汇用户"),
                setting(account, "icon", "http://app.example/avatar/default.png"),
                UUID.randomUUID().toString().replace("-", ""));
        db.putToken(UUID.randomUUID().toString().replace("-", ""));
        db.putExpiresIn(Long.parseLong(setting(account, "expiresIn", "7776000")));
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
    }
}
