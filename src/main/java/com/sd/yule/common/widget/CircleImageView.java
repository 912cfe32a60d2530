/*
 * ImageView that shows its picture cropped to a centred circle. The image is scaled with
 * CENTER_CROP, drawn into an offscreen layer, and a circle drawn with DST_IN keeps only the pixels
 * under the circle before the layer is composited back.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 CENTER_CROP 铺满后只保留中间的圆形区域
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Forces CENTER_CROP, overriding any scaleType given in XML.
        setScaleType(ScaleType.CENTER_CROP);
        // DST_IN keeps the already-drawn image only where the circle is opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no drawable or a zero size nothing is drawn here; the background is drawn outside
        // onDraw.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // 先把图片画进离屏图层，再用圆形蒙版裁掉四角
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // The diameter is the shorter side: a 120×80 view gets radius 40 centred at (60, 40).
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
        // Restoring the layer composites the masked image onto the real canvas.
        canvas.restoreToCount(layer);
    }
}
