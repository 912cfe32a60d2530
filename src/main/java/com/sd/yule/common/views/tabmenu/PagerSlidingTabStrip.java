/*
 * Builds a row of text tabs from a ViewPager adapter's page titles, draws an underline that slides
 * between tabs as the pager scrolls, and scrolls the strip to keep the active tab near the middle.
 * setViewPager must come first: it registers a page listener, seeds the position fields and builds
 * the tabs, and every later path reads the pager. The listener writes currentPosition and
 * currentPositionOffset, which onDraw reads to place the underline. selectedPosition, set when a
 * page is selected, only decides the text colours. Tabs are built only inside setViewPager, from
 * the adapter's count at that moment.
 */
package com.sd.yule.common.views.tabmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.yule.R;

/**
 * Tab row for a ViewPager: one tab per page title, an underline that follows the pager while it
 * scrolls, and a tap on a tab selects its page. The tabs share the width when they fit and
 * scroll sideways when they do not.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in adapter order, so child index equals page index;
     * updateTabStyles casts every child to TextView.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private final int textColor;
    private final int selectedTextColor;

    private ViewPager pager;
    private Typeface typeface;
    /**
     * Page index on the left of the current scroll; with currentPositionOffset (0 up to below 1)
     * it positions the underline.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Drives only the text colour; it changes on page selection, not during a drag.
     */
    private int selectedPosition = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when its content is narrower, so the
        // weighted tabs can split the space.
        setFillViewport(true);
        // Container views skip onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Sizes and colours are read once here and stay fixed for the life of the view.
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.view_tab_indicator_height);
        tabPadding = getResources().getDimensionPixelSize(R.dimen.view_tab_padding);
        textColor = getResources().getColor(R.color.view_tab_text);
        selectedTextColor = getResources().getColor(R.color.view_tab_text_selected);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(getResources().getColor(R.color.view_tab_indicator));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        notifyDataSetChanged();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        updateTabStyles();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A null adapter yields zero tabs; onDraw then returns early because
        // getChildAt(currentPosition) is null.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own index; tapping tab i
            // calls setCurrentItem(i), and the pager's callbacks then move the underline.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 makes the tabs share the container width equally once it is
            // stretched to the strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTypeface(typeface);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    /**
     * offset is in pixels and shifts the target from the tab's left edge, so the strip follows a
     * drag smoothly.
     */
    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        // A position past the last tab leaves the scroll where it is.
        if (tab == null) {
            return;
        }
        // Keeps the current tab near the middle of the strip.
        int scrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Example: strip 1080 wide, tab at left 600 and 200 wide, offset 0 gives 600 - 440 = 160;
        // HorizontalScrollView clamps the value to its scroll range, so tabs near either end stop
        // at the edge.
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (isInEditMode() || currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates both edges toward the next tab: with offset 0.5, current tab 0–200 and next
        // 200–500, the bar spans 100–350; on the last tab there is no next one and the bar stays
        // put.
        if (currentPositionOffset > 0f && nextTab != null) {
            left = left + currentPositionOffset * (nextTab.getLeft() - left);
            right = right + currentPositionOffset * (nextTab.getRight() - right);
        }
        int height = getHeight();
        // Tab bounds and the canvas are both in scrolled content coordinates, so the bar moves
        // with the tabs.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the visible pair and positionOffset the fraction
            // scrolled toward the next one.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Converts the fraction into pixels of the current tab's width for the centring
                // scroll.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // On idle the position snaps to the pager's current item with zero offset, so the
                // underline rests exactly under one tab.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
        }
    }
}
