package com.sd.yule.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button showing an icon to the left of its text (a counter); the icon can be swapped.
 */
public class FancyButton extends TextView {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
