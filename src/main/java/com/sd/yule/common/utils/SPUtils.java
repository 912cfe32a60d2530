/*
 * Typed access to one private SharedPreferences file, plus the app's login-state helpers built on
 * it. put and get choose the storage method from the runtime type of the value or default, so a
 * key must be read with a default of the same type it was written with. The user id and guid
 * helpers switch between account keys and device keys based on USER_IS_LOGIN. logout clears the
 * account keys and then passes an empty name and the default avatar to UserInfoManager.
 */
package com.sd.yule.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sd.yule.common.manager.UserInfoManager;

/**
 * SharedPreferences 工具，所有值存放在同一个文件中
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";
    /** 与 UserInfoManager 读取头像时的默认值相同 */
    private static final String DEFAULT_AVATAR = "drawable://2130837611";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存 String、Integer、Boolean、Float、Long
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any type other than Integer, Boolean, Float or Long, including Double, is stored as
            // its toString() text. A null value stores null, which SharedPreferences treats as
            // removing the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after sees the new value.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            // If the stored value has another type, for example an Integer read with a Long
            // default, SharedPreferences throws ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static boolean isLogin(Context context) {
        // The cast is safe only because the default is a Boolean, so get always takes the
        // getBoolean branch.
        return (Boolean) get(context, "USER_IS_LOGIN", false);
    }

    /**
     * 登录时为帐号 id，未登录时为设备用户 id，都没有时为 -1
     */
    public static int getUserID(Context context) {
        if (isLogin(context)) {
            // For example, when logged out with DEVICE_USER_ID 42 this returns 42, and
            // getUserIdSuffix gives "&userId=42".
            return (Integer) get(context, "ACCOUNT_ID", -1);
        }
        return (Integer) get(context, "DEVICE_USER_ID", -1);
    }

    /**
     * 登录时为帐号 guid，未登录时为设备用户 guid
     */
    public static String getUserGUID(Context context) {
        if (isLogin(context)) {
            return (String) get(context, "USER_GUID", "");
        }
        return (String) get(context, "DEVICE_USER_GUID", "");
    }

    public static String getUserIdSuffix(Context context) {
        int userId = getUserID(context);
        // -1 means no id, so the parameter is left out of the URL.
        return userId == -1 ? "" : "&userId=" + userId;
    }

    public static String getUserGUIDSuffix(Context context) {
        String guid = getUserGUID(context);
        return StringUtils.isNullEmpty(guid) ? "" : "&guid=" + guid;
    }

    /**
     * 0 QQ，1 微信，2 新浪微博，-1 未设置
     */
    public static int getLoginType(Context context) {
        return (Integer) get(context, "ACCOUNT_LOGIN_TYPE", -1);
    }

    /**
     * 帐号是否被冻结(0 为正常)
     */
    public static boolean isUserFreezeStatus(Context context) {
        // Any nonzero status counts as frozen; a missing key reads as 0, meaning not frozen.
        return (Integer) get(context, "USER_LIVE_STATUS", 0) != 0;
    }

    public static String getUserDeviceToken(Context context) {
        return (String) get(context, "USER_DEVICE_TOKEN", "");
    }

    /**
     * 退出登录：清除帐号信息并通知用户信息监听者
     */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // The device keys are kept, so getUserID and getUserGUID fall back to the device values
        // after logout.
        editor.putBoolean("USER_IS_LOGIN", false);
        editor.remove("ACCOUNT_ID");
        editor.remove("USER_GUID");
        editor.remove("ACCOUNT_NAME");
        editor.remove("ACCOUNT_AVATAR");
        editor.remove("ACCOUNT_LOGIN_TYPE");
        editor.remove("USER_LOGIN_OPENID");
        editor.remove("USER_LIVE_STATUS");
        editor.remove("WECHAT_REFRESH_TOKEN_VALUE");
        editor.apply();
        // Runs after apply, so the in-memory preferences are already cleared when listeners read
        // them.
        UserInfoManager.with(context).putUserInfo("", DEFAULT_AVATAR, true);
    }
}
