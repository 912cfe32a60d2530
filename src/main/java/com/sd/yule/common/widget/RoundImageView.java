/*
 * Clips an ImageView's output to a rectangle with 4dp corners by drawing the image into an
 * offscreen layer and masking it with a rounded rect.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sd.yule.common.utils.DensityUtils;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The radius is fixed at 4dp, and no setter or attribute changes it.
        radius = DensityUtils.dp2px(context, 4);
        // DST_IN keeps the drawn image only where the mask is opaque, so the corners outside the
        // rounded rect become transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no drawable or a zero size nothing is drawn at all, not even the image.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // The offscreen layer limits the mask to this image's pixels; without it, DST_IN would
        // also cut whatever lies beneath the view.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, maskPaint);
        canvas.restoreToCount(layer);
    }
}
