/*
 * Resource and UI helpers that use the application object from MyApplication.getInstance() as
 * context, so they can run without an activity. They read strings, colors, drawables and pixel
 * dimensions, check for or post to the main thread, attach text drawables at intrinsic size, build
 * a four-state text color list, color the status bar on Lollipop and later, and switch a load-more
 * list or scroll view to its failure footer.
 */
package com.sd.yule.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sd.yule.main.MyApplication;

import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

/**
 * 界面相关工具，资源读取使用应用上下文
 */
public class UIUtils {
    public static Context getContext() {
        return MyApplication.getInstance();
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * 尺寸资源对应的像素值
     */
    public static int getDimens(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public static boolean isRunInMainThread() {
        // Compares the caller's Looper with the main one. A worker thread that has no Looper gets
        // null here, which never equals the main looper, so it returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程执行
     */
    public static void post(Runnable runnable) {
        // A new Handler is made on each call. The runnable is always queued, even when the caller
        // is already on the main thread, so it runs after the current message rather than at once.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 按 sp 设置字号
     */
    public static void setNewFileSizeText(Context context, TextView textView, int sp) {
        // Sp units scale with the user's font size setting, unlike plain pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public static void setDrawableLeft(TextView textView, int resId) {
        Drawable drawable = getDrawable(resId);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set to the
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setDrawableRight(TextView textView, int resId, int padding) {
        Drawable drawable = getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // padding is the gap in pixels between the text and the right drawable. Passing null for
        // the other sides removes any drawables already there.
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public static void setDrawableLeftRight(TextView textView, int leftResId, int rightResId) {
        Drawable left = getDrawable(leftResId);
        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        Drawable right = getDrawable(rightResId);
        right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        // Both drawables get their own intrinsic bounds, and the top and bottom drawables are
        // cleared.
        textView.setCompoundDrawables(left, null, right, null);
    }

    /**
     * 文字颜色：按下、获得焦点、不可用、正常
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // Colors and states are matched by index, and ColorStateList uses the first state set that
        // matches. Pressed therefore wins over focused and disabled, so a view that is both
        // pressed and disabled shows the pressed color. The empty set is placed last as the
        // fallback.
        int[] colors = new int[]{pressed, focused, unable, normal};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_focused};
        // A negative attribute id matches when that state is absent, here when the view is
        // disabled.
        states[2] = new int[]{-android.R.attr.state_enabled};
        states[3] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * 状态栏着色，color 为颜色值
     */
    public static void applyKitKatTranslucency(Activity activity, int color) {
        // setStatusBarColor exists only from API 21, so older versions return with the status bar
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The bar color is drawn only when the window is not translucent and draws system bar
        // backgrounds, so both flag changes come before the color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 状态栏着色，colorRes 为颜色资源
     */
    public static void setStatusBarBackground(Activity activity, int colorRes) {
        // Resolves the resource with the activity's resources, then takes the same version check.
        applyKitKatTranslucency(activity, activity.getResources().getColor(colorRes));
    }

    /**
     * 加载更多失败时，底部显示失败状态
     */
    public static void showFailUI(View view) {
        // Views of any other type are left unchanged.
        if (view instanceof ScrollViewFinal) {
            ((ScrollViewFinal) view).showFailUI();
        } else if (view instanceof ListViewFinal) {
            ((ListViewFinal) view).showFailUI();
        }
    }
}
