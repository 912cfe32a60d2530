package com.sd.yule.common.views.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout: it can be pulled down at its top and up at its end.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canPullDown() {
        return !canScrollVertically(-1);
    }

    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
