/*
 * Callback that receives a ScrollView's new and previous scroll offsets whenever it scrolls.
 */
package com.sd.yule.common.appinterface;

import android.widget.ScrollView;

public interface ScrollViewListener
{
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
