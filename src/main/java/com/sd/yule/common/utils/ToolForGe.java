/*
 * Static helpers for views and the system: a click throttle, a pressed-state image, new layout
 * height or width, a background that fades in with scroll distance, clipboard copy and a
 * media-scanner broadcast. Only isFastDoubleClick keeps state, in lastClickTime, and it is
 * synchronized so concurrent callers share one ordering of clicks.
 */
package com.sd.yule.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * 常用界面小工具
 */
public class ToolForGe {
    /** 两次点击的最小间隔(毫秒) */
    private static final long CLICK_INTERVAL = 500;
    /** 标题栏完全不透明时的滑动距离(dp) */
    private static final float ALPHA_SCROLL_DP = 200;

    /**
     * Time of the last accepted click. It starts at 0, so the first call always sees a duration
     * far above 500 and is accepted.
     */
    private static long lastClickTime;

    /**
     * 距上次有效点击不足 500 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long duration = time - lastClickTime;
        // A negative duration, from the clock moving backwards, counts as a new click. Example:
        // clicks at 1000 and 1300 ms give 300, so the second returns true and lastClickTime stays
        // 1000.
        if (duration >= 0 && duration < CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the mark, so rapid taps stay rejected until 500 ms have passed
        // since the last accepted one, not since the latest tap.
        lastClickTime = time;
        return false;
    }

    /**
     * 设置按下/正常两种状态的图片
     */
    public static void setPressImage(ImageView imageView, int normalRes, int pressedRes) {
        Drawable normal = imageView.getContext().getResources().getDrawable(normalRes);
        Drawable pressed = imageView.getContext().getResources().getDrawable(pressedRes);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first entry whose state set matches, and the empty set
        // matches everything, so the pressed entry has to be added before it.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        imageView.setImageDrawable(states);
    }

    public static void changeH(View view, int height) {
        // The view must already have layout params, normally from its parent. setLayoutParams is
        // called again so the new size triggers a layout pass.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void changeW(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * 背景透明度随滑动距离从 0 升到 255
     */
    public static void updateAlpha(View view, int scrollY) {
        Drawable background = view.getBackground();
        if (background == null) {
            return;
        }
        int maxScroll = DensityUtils.dp2px(view.getContext(), ALPHA_SCROLL_DP);
        // A linear ramp clamped to 255. If maxScroll is 600 px, scrollY 300 gives 300*255/600 =
        // 127, and 900 gives 382, which is clamped to 255.
        int alpha = scrollY <= 0 ? 0 : Math.min(255, scrollY * 255 / maxScroll);
        background.setAlpha(alpha);
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * 通知媒体库扫描文件，使其出现在相册中
     */
    public static void updateAlbum(Context context, File file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
