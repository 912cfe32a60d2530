/*
 * Static helpers that read the app's version name from PackageManager and the device model and
 * manufacturer from Build.
 */
package com.sd.yule.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用与设备信息
 */
public class AppUtils {

    /**
     * 清单中的 versionName，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none; both that case and a failed
            // lookup give an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 设备型号 */
    public static String getModel() {
        return Build.MODEL;
    }

    /** 设备厂商 */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
