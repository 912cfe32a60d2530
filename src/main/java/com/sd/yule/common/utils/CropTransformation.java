/*
 * Glide bitmap transformation that scales the source uniformly until it covers a fixed target
 * size, then positions it so the top, center or bottom part stays visible. transform takes the
 * target size from the constructor fields, falling back to the source size when a field is 0. It
 * reuses a pooled bitmap when Glide has one and draws the scaled source into it. getTop supplies
 * the vertical offset for the crop type, and getId builds the cache key from the same three
 * fields, so different settings get separate cache entries.
 */
package com.sd.yule.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 裁剪：等比缩放铺满目标宽高后按 CropType 保留顶部、中间或底部。
 * 宽或高为 0 时使用原图的宽或高。
 */
public class CropTransformation extends BitmapTransformation {

    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }

    private int mWidth;
    private int mHeight;
    private CropType mCropType;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        super(context);
        mWidth = width;
        mHeight = height;
        mCropType = cropType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The outWidth and outHeight passed in by Glide are ignored; only the constructor values
        // or the source dimensions decide the output size.
        int width = mWidth == 0 ? source.getWidth() : mWidth;
        int height = mHeight == 0 ? source.getHeight() : mHeight;

        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        // Taking the larger ratio makes the scaled image cover both target dimensions. For
        // example, a 200x100 source into 100x100 gives max(0.5, 1.0) = 1.0, so the scaled size is
        // 200x100 and left = -50, which cuts 50 px from each side.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        // Horizontal placement is always centered; only the vertical offset depends on mCropType.
        float left = (width - scaledWidth) / 2;
        float top = getTop(height, scaledHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(bitmap);
        // A null source rect draws the whole source stretched into targetRect, and parts outside
        // the canvas are clipped. The filter flag smooths the scaling.
        canvas.drawBitmap(source, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    /**
     * scaledHeight is never smaller than height here, so the offset is 0 or negative. For example,
     * with height 100 and scaledHeight 300: CENTER gives -100, BOTTOM gives -200 and TOP gives 0.
     */
    private float getTop(int height, float scaledHeight) {
        switch (mCropType) {
            case CENTER:
                return (height - scaledHeight) / 2;
            case BOTTOM:
                return height - scaledHeight;
            case TOP:
            default:
                return 0;
        }
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ", cropType=" + mCropType + ")";
    }
}
