/*
 * Sends error-level log messages through Log.e, but only while the public isDebug switch is true.
 */
package com.sd.yule.common.utils;

import android.util.Log;

/**
 * 日志工具：isDebug 为 false 时不输出
 */
public final class Logger {
    private static final String TAG = "StarNews";

    /**
     * Public and mutable, so any code can turn logging on or off at run time.
     */
    public static boolean isDebug = true;

    private Logger() {
    }

    public static void e(String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into the text "null" instead of passing null to Log.
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
