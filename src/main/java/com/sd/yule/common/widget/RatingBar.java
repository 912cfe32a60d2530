/*
 * Plain View with no drawing or state of its own; both constructors only pass through to View.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星条的占位：列表里只把它隐藏，不显示评分
 */
public class RatingBar extends View {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
