/*
 * Wraps an inflated layout in a PopupWindow whose size is fixed at construction to the layout's
 * own measured size, so callers can read getWidth and getHeight to place it before showing. It
 * takes focus and accepts outside touches, so a touch outside or the back key closes it.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 以布局为内容的 PopupWindow。构造时就量好内容大小，show 之前即可用 getWidth/getHeight 计算位置；
 * 点外部或返回键关闭。
 */
public class CustomPopupWindow extends PopupWindow {

    private View mView;

    public CustomPopupWindow(Context context, int layoutRes) {
        super(context);
        mView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(mView);
        // UNSPECIFIED in both directions measures the content at its natural size, with no limit
        // from any screen or parent.
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setWidth(mView.getMeasuredWidth());
        setHeight(mView.getMeasuredHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets outside touches and the back key dismiss the window
        // on older platform versions; colour 0 keeps it fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 弹窗的内容 View
     */
    public View getView() {
        return mView;
    }
}
