// Stand-in for the MagicIndicator library (vendored by the app under com.lib.magicindicator, absent
// from its tree): the adapter's titles in a horizontally scrolling row. The title of the selected
// page is marked selected and scrolled into view (to the middle with pivot scroll).
package com.lib.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lib.magicindicator.abs.IPagerNavigator;
import com.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTitleContainer;
    private boolean mEnablePivotScroll = false;
    private int mSelectedIndex = 0;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mScrollView.addView(mTitleContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnablePivotScroll(boolean enable) {
        mEnablePivotScroll = enable;
    }

    /**
     * Only the title views are built here. The library's navigator also draws the indicator its
     * adapter supplies, which this stub never asks for.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mTitleContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            mTitleContainer.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSelectedIndex = Math.min(mSelectedIndex, Math.max(count - 1, 0));
        markSelected();
    }

    /**
     * Titles change only when a page is selected, not while it is dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        markSelected();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToSelected();
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void markSelected() {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == mSelectedIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    private void scrollToSelected() {
        View title = mTitleContainer.getChildAt(mSelectedIndex);
        if (title == null) {
            return;
        }
        int width = mScrollView.getWidth();
        if (mEnablePivotScroll) {
            mScrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - width / 2, 0);
        } else if (title.getLeft() < mScrollView.getScrollX()) {
            mScrollView.smoothScrollTo(title.getLeft(), 0);
        } else if (title.getRight() > mScrollView.getScrollX() + width) {
            mScrollView.smoothScrollTo(title.getRight() - width, 0);
        }
    }
}
