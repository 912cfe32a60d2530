package com.sd.yule.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside another scrolling view (a detail page header): it takes the full
 * height of its rows and leaves scrolling to the outer view.
 */
public class InnerListview extends ListView {

    public InnerListview(Context context) {
        super(context);
    }

    public InnerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
