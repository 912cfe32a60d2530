// Stand-in for Mob's ShareSDK (not served by any registry): a platform's stored authorization,
// kept in SharedPreferences per platform so every instance of the same platform sees it.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDb {

    private final SharedPreferences sp;

    PlatformDb(Context context, String platformName) {
        sp = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void putToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String getUserId() {
        return sp.getString("userID", "");
    }

    /**
     * Seconds the token lives, counted from the last putExpiresIn.
     */
    public long getExpiresIn() {
        return sp.getLong("expiresIn", 0);
    }

    public void putExpiresIn(long expiresIn) {
        sp.edit().putLong("expiresIn", expiresIn)
                .putLong("expiresTime", System.currentTimeMillis() + expiresIn * 1000)
                .apply();
    }

    public String exportData() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", getToken());
            json.put("expiresIn", getExpiresIn());
            json.put("userID", getUserId());
            json.put("nickname", sp.getString("nickname", ""));
            json.put("icon", sp.getString("icon", ""));
            json.put("refresh_token", sp.getString("refresh_token", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    boolean isValid() {
        return getToken().length() > 0 && System.currentTimeMillis() < sp.getLong("expiresTime", 0);
    }

    void putAccount(String userId, String nickname, String icon, String refreshToken) {
        sp.edit().putString("userID", userId)
                .putString("nickname", nickname)
                .putString("icon", icon)
                .putString("refresh_token", refreshToken)
                .apply();
    }

    String getNickname() {
        return sp.getString("nickname", "");
    }

    String getIcon() {
        return sp.getString("icon", "");
    }

    void removeAccount() {
        sp.edit().clear().apply();
    }
}
