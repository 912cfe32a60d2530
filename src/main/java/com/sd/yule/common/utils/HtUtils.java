/*
 * Colors the status bar on Lollipop and later and leaves earlier versions unchanged.
 */
package com.sd.yule.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sd.yule.R;

/**
 * 沉浸式状态栏
 */
public class HtUtils {
    /**
     * Holds a color resource id, not a resolved color value, so it fits the colorRes parameter of
     * initSystemBar.
     */
    public static final int HT_STATUSBAR_COLOR = R.color.title_bar_color;

    /**
     * 状态栏着色。颜色完全透明时内容延伸到状态栏下面(页面自己用占位 View 空出状态栏高度)
     */
    public static void initSystemBar(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = activity.getResources().getColor(colorRes);
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // the translucent status flag is cleared, so both flag changes must come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The layout flags are OR-ed onto the existing ones and are never cleared here. A later
        // call with an opaque color keeps content laid out under the status bar.
        if (Color.alpha(color) == 0) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        window.setStatusBarColor(color);
    }
}
