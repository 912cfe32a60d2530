// Stand-in for the AVLoadingIndicatorView library (com.wang.avi, not served by any registry): a
// ring of dots with one bright dot running round while the view is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each frame picks the bright dot from the uptime clock in 100 ms steps and schedules the next
 * frame while shown. The AttributeSet is ignored, so XML choices of indicator style and colour
 * have no effect, unlike in the library.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private static final int STEP_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dot = radius / 5f;
        int bright = (int) (SystemClock.uptimeMillis() / STEP_MS % DOTS);
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // Dots fade behind the bright one.
            int age = (bright - i + DOTS) % DOTS;
            paint.setColor(0xFF999999);
            paint.setAlpha(255 - age * 200 / DOTS);
            canvas.drawCircle(cx + (float) Math.cos(angle) * (radius - dot),
                    cy + (float) Math.sin(angle) * (radius - dot), dot * (1f - age * 0.5f / DOTS), paint);
        }
        if (isShown()) {
            postInvalidateDelayed(STEP_MS);
        }
    }
}
