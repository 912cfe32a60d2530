/*
 * Tab strip kept in sync with a ViewPager through its page-change callbacks. initView builds one
 * TextView per name. onMeasure splits the width so that at most maxColumn tabs fill the view, and
 * the rest scroll sideways. onPageScrolled records the fractional position that onDraw uses to
 * slide the underline, and it scrolls the strip. onPageSelected recolours the tabs and forwards
 * the index. setViewPager and initView can be called in either order, because both refresh the
 * colours.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.yule.common.utils.DensityUtils;

import java.util.List;

/**
 * 跟随 ViewPager 的标签栏：一屏最多显示 maxColumn 个标签，多出的可横向滑动；
 * 选中的标签文字变色，底部下划线随页面滑动。
 */
public class IndicatorTabBar extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnPagePageChangeListener onPagePageChangeListener;

    /**
     * Number of tabs that share the visible width; setMaxColumn raises values of 0 or below to 1.
     */
    private int maxColumn = 4;
    private int underLineHeight;
    private int textColor = Color.BLACK;
    private int textSelectedColor = Color.RED;
    /**
     * Set only in onMeasure, so it stays 0 until the first measure pass; drawing and scrolling
     * skip their work while it is 0.
     */
    private int tabWidth;

    /**
     * currentPosition and currentOffset follow the finger during a swipe and drive the underline,
     * while selectedPosition changes only when a page is selected and drives the text colours.
     */
    private int currentPosition;
    private float currentOffset;
    private int selectedPosition;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorTabBar(Context context) {
        this(context, null);
    }

    public IndicatorTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // The scroll view skips onDraw by default, so without this call the underline would never
        // be painted.
        setWillNotDraw(false);
        underLineHeight = DensityUtils.dp2px(context, 2);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content horizontally, so its width is the sum of the tab widths
        // and scrolls when that sum exceeds the view.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setMaxColumn(int maxColumn) {
        this.maxColumn = maxColumn > 0 ? maxColumn : 1;
        requestLayout();
    }

    /**
     * @param height 下划线高度，单位 dp
     */
    public void setUnderLineHeight(int height) {
        underLineHeight = DensityUtils.dp2px(getContext(), height);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabColors();
    }

    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
        updateTabColors();
        invalidate();
    }

    /**
     * Detaches from any earlier pager first so that two pagers never both drive the bar. The pager
     * must be non-null, and the underline starts on its current page with no offset.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        selectedPosition = currentPosition = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabColors();
    }

    public void setOnPagePageChangeListener(OnPagePageChangeListener listener) {
        onPagePageChangeListener = listener;
    }

    /**
     * 按名称生成标签，点击切换到对应页
     */
    public void initView(List<String> names) {
        // Tabs are created with the current tabWidth, which may still be 0; requestLayout makes
        // onMeasure set the real width.
        tabsContainer.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(names.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabColors();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = tabsContainer.getChildCount();
        if (count > 0) {
            // Example: a width of 1080 with 6 tabs and maxColumn 4 gives 270 per tab, so two tabs
            // sit off screen; with 3 tabs each gets 360.
            tabWidth = MeasureSpec.getSize(widthMeasureSpec) / Math.min(count, maxColumn);
            for (int i = 0; i < count; i++) {
                // The widths are written into the children's params before super measures them, so
                // the new width takes effect in this same pass.
                tabsContainer.getChildAt(i).getLayoutParams().width = tabWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0 || tabWidth == 0) {
            return;
        }
        // Example: tabWidth 270 on page 1 with offset 0.5 puts the underline's left edge at 405.
        // It is drawn in content coordinates, so it scrolls along with the tabs.
        float left = tabWidth * (currentPosition + currentOffset);
        linePaint.setColor(textSelectedColor);
        canvas.drawRect(left, getHeight() - underLineHeight, left + tabWidth, getHeight(), linePaint);
    }

    private void updateTabColors() {
        // The cast holds because initView adds only TextViews to the container.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? textSelectedColor : textColor);
        }
    }

    private void scrollToTab(int position, float offset) {
        if (tabWidth == 0) {
            return;
        }
        // 让当前标签尽量停在中间
        int x = (int) (tabWidth * (position + offset)) - (getWidth() - tabWidth) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentOffset = positionOffset;
        scrollToTab(position, positionOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only the colours and the listener react here; the underline keeps following
        // onPageScrolled.
        selectedPosition = position;
        updateTabColors();
        if (onPagePageChangeListener != null) {
            onPagePageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling stops, the bar snaps back to the pager's real item with no offset, so no
        // partial offset from the swipe is left behind.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentPosition = viewPager.getCurrentItem();
            currentOffset = 0;
            scrollToTab(currentPosition, 0);
            invalidate();
        }
    }

    public interface OnPagePageChangeListener {
        void onPageSelected(int position);
    }
}
