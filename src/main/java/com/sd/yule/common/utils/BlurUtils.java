/*
 * Turns a bitmap into a blurred view background. blurView draws it at one eighth of the view's
 * size into a small ARGB bitmap, covering the width and aligned to the top. It then runs three box
 * blurs, each averaging rows and then columns, and sets the result as the background. boxBlur and
 * blurPass work on packed int ARGB arrays.
 */
package com.sd.yule.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * 高斯模糊背景(纯 Java 实现)
 */
public class BlurUtils {
    /** 模糊前先缩小的倍数 */
    private static final int SCALE_FACTOR = 8;
    /** 盒式模糊半径(缩小后的像素) */
    private static final int RADIUS = 3;

    /**
     * 把图片按 View 的宽度铺满(顶部对齐)、模糊后设为 View 的背景。
     * View 尚未测量时按图片自身大小处理。
     */
    public static void blurView(Activity activity, View view, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            // A missing or empty bitmap gives a plain dark gray background instead.
            view.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
            return;
        }
        int viewW = view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
        int viewH = view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();

        // Example: a 1080 × 600 view gives a 135 × 75 overlay, never smaller than 1 × 1.
        int outW = Math.max(1, viewW / SCALE_FACTOR);
        int outH = Math.max(1, viewH / SCALE_FACTOR);
        Bitmap overlay = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // The larger ratio makes the image cover the overlay. A 540 × 540 bitmap scales by
        // max(0.25, 0.139) = 0.25 to 135 × 135, centered horizontally (offset 0 here) and cut off
        // below row 75.
        float scale = Math.max((float) outW / bitmap.getWidth(), (float) outH / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((outW - bitmap.getWidth() * scale) / 2f, 0);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        // Three passes run on the tiny bitmap; the BitmapDrawable is then stretched to the view's
        // size, which widens the blur further.
        boxBlur(overlay, RADIUS);
        boxBlur(overlay, RADIUS);
        boxBlur(overlay, RADIUS);
        view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), overlay));
    }

    /**
     * 按倍数缩小图片
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int factor) {
        // Each side is divided by factor, keeping at least 1 px, with filtering on.
        int w = Math.max(1, bitmap.getWidth() / factor);
        int h = Math.max(1, bitmap.getHeight() / factor);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 一次水平加竖直的盒式模糊，连续三次近似高斯模糊
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // temp holds the horizontal result, so neither pass reads pixels it has already
        // overwritten.
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, 1, w);
        // The vertical pass swaps lengths and strides: len is h, pixels are w apart, and adjacent
        // columns are 1 apart.
        blurPass(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 沿一个方向求滑动平均。len 为该方向长度，lines 为行数，step 为相邻像素间距，lineStep 为相邻行间距
     */
    private static void blurPass(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges and divided by its true size: with radius 3,
                // i = 0 averages 4 pixels and an inner pixel averages 7.
                int from = Math.max(0, i - radius);
                int to = Math.min(len - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = src[base + k * step];
                    // The unsigned shift keeps alpha in 0–255; each channel is averaged separately
                    // and then repacked.
                    a += (c >>> 24);
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                dst[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
