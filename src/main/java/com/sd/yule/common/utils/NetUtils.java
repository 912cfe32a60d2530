/*
 * Reads the active network from ConnectivityManager to report whether a connection exists and
 * whether it is WiFi or another type.
 */
package com.sd.yule.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {
    /** 无网络 */
    private static final int NETWORK_NONE = 0;
    /** WiFi */
    private static final int NETWORK_WIFI = 1;
    /** 移动网络 */
    private static final int NETWORK_MOBILE = 2;

    private static NetworkInfo getActiveInfo(Context context) {
        // Looks up the system service through the application context. A missing
        // ConnectivityManager is treated the same as having no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * @return 0 无网络，1 WiFi，2 移动网络
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected type other than WiFi, such as Ethernet, is also reported as 2.
        return NETWORK_MOBILE;
    }
}
