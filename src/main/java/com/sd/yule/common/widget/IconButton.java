/*
 * Draws a Button's left compound drawable and its text together as one centred block. The text is
 * laid out left-aligned, and onDraw then shifts the whole canvas right by half the spare width.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 左侧图标与文字一起居中显示的按钮（图标用 drawableLeft 设置）
 */
public class IconButton extends Button {

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 文字靠左排，绘制时再把图标+文字整体平移到中间
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Block width is text width plus icon width plus drawable padding. Example: width 200,
        // paddings 10 and 10, text 60, icon 24, padding 6 gives a block of 90, spare space 90 and
        // a shift of 45. Only the left drawable is counted, and an icon whose bounds are unset
        // adds 0.
        float bodyWidth = getPaint().measureText(getText().toString());
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            bodyWidth += left.getBounds().width() + getCompoundDrawablePadding();
        }
        float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
        canvas.save();
        // Clamping at 0 keeps content wider than the button from being shifted left past the
        // padding.
        canvas.translate(Math.max(0, space) / 2, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
