/*
 * Builds a solid GradientDrawable rectangle whose four corners can each have their own radius.
 */
package com.sd.yule.common.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的形状背景
 */
public class ABShape {

    /**
     * 纯色圆角矩形，四个角分别为左上、右上、右下、左下的半径(px)
     */
    public static Drawable generateCornerShapeDrawable(int color, float topLeft, float topRight,
                                                       float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // setCornerRadii expects an x,y pair per corner, clockwise from top left, so each radius
        // is repeated to give circular corners.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
