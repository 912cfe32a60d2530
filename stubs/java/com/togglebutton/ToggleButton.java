// Stand-in for the ToggleButton library (vendored by the app under com.togglebutton, absent from its
// tree): a switch drawn as a rounded track with a knob, green with the knob right when on, grey
// with the knob left when off. A tap flips it and tells the OnToggleChanged listener;
// setToggleOn / setToggleOff only change what it shows.
package com.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADBDA;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn = false;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        super(context);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        float border = h / 15f;

        rect.set(0, 0, w, h);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!toggleOn) {
            // Off: a grey outline around a white track.
            rect.set(border, border, w - border, h - border);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(rect, radius - border, radius - border, paint);
        }

        float knobRadius = radius - border;
        float cx = toggleOn ? w - radius : radius;
        paint.setColor(OFF_COLOR);
        canvas.drawCircle(cx, radius, knobRadius, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, knobRadius - border / 2f, paint);
    }
}
