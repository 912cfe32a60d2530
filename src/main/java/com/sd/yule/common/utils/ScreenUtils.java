/*
 * Reads screen size and status bar height and adjusts the status bar icons, for pages that lay
 * content under a transparent status bar.
 */
package com.sd.yule.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.sd.yule.R;

/**
 * 屏幕尺寸与状态栏工具
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度(px)
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name and returns 0 when the system
        // does not provide it.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * dark 为 true 时状态栏图标变为深色(用于浅色状态栏)
     */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        // Light status bar icons exist only from API 23; on earlier versions nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Toggles only the light-status-bar bit of the current flags, so layout flags set
        // elsewhere, such as by HtUtils.initSystemBar, are kept.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 透明状态栏下，把占位 View 的高度设为状态栏高度
     */
    public static void setTitleBarSpacedHeight(Activity activity, View spacedView) {
        // Passes the view and the status bar height in pixels to ToolForGe.changeH; the height is
        // 0 where the dimen is missing.
        ToolForGe.changeH(spacedView, getStatusBarHeight(activity));
    }

    /**
     * 透明状态栏下顶部被遮挡的高度：状态栏 + 标题栏
     */
    public static int getTopViewSpacedHeight(Context context) {
        // For example, a 72 px status bar plus a 144 px title_height gives 216 px.
        return getStatusBarHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.title_height);
    }
}
