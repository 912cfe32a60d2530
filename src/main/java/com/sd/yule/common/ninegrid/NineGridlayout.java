/*
 * Lays out up to nine child views from a NineGridLayoutAdapter. A single child is sized from the
 * default width and height; larger counts become square cells in rows of two when there are
 * exactly four children, otherwise three. setAdapter reconciles the child list and attaches click
 * listeners that report each child's index. onMeasure computes the sizes and stores them in fields
 * that onLayout then reads, so layout depends on measure having run for the current child count.
 */
package com.sd.yule.common.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sd.yule.adapter.NineGridLayoutAdapter;
import com.sd.yule.common.utils.DensityUtils;

/**
 * 九宫格图片：1 张按 setDefaultWidth/Height 的大小显示，4 张排成 2×2，其余每行 3 张（最多 9 张）
 */
public class NineGridlayout extends ViewGroup {

    /**
     * setAdapter caps the adapter's count at this value, so children beyond index 8 are never
     * created.
     */
    private static final int MAX_COUNT = 9;

    private NineGridLayoutAdapter adapter;
    private OnItemClickListerner onItemClickListerner;
    private int gap;
    private int defaultWidth;
    private int defaultHeight;
    /**
     * columns, cellSize and the single-image size are written only by onMeasure and read only by
     * onLayout.
     */
    private int columns;
    private int cellSize;
    private int singleWidth;
    private int singleHeight;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing in px between cells, both horizontally and vertically, used by measure and
        // layout alike.
        gap = DensityUtils.dp2px(context, 3);
    }

    /**
     * 只有 1 张图时的显示宽度（px）
     */
    public void setDefaultWidth(int width) {
        defaultWidth = width;
        requestLayout();
    }

    /**
     * 只有 1 张图时的显示高度（px）
     */
    public void setDefaultHeight(int height) {
        defaultHeight = height;
        requestLayout();
    }

    public void setOnItemClickListerner(OnItemClickListerner listener) {
        onItemClickListerner = listener;
    }

    public void setAdapter(NineGridLayoutAdapter adapter) {
        this.adapter = adapter;
        // Surplus children are dropped from the end first: with 7 existing views and a count of 4,
        // indices 4 to 6 are removed and 0 to 3 stay available for reuse.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The child currently at i is offered to the adapter. Only when a different view comes
            // back is the old one replaced at the same index, which keeps the child order equal to
            // the adapter order.
            View child = adapter.getView(i, old);
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i, generateDefaultLayoutParams());
            }
            // The listener is reset on every call, even for a reused view, and reports the
            // captured index i.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListerner != null) {
                        onItemClickListerner.onItemClick(v, position);
                    }
                }
            });
        }
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint, or a width of zero, the screen width is used instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            // Example: an available width of 900 px with no default width gives 600×600. A default
            // of 1200×400 gives min(1200, 900) = 900 wide and 400 high.
            singleWidth = defaultWidth > 0 ? Math.min(defaultWidth, available) : available * 2 / 3;
            singleHeight = defaultHeight > 0 ? defaultHeight : singleWidth;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(singleHeight, MeasureSpec.EXACTLY));
            height = singleHeight;
        } else if (count > 1) {
            // The cell size always divides by three, even with two columns, so a 2×2 grid fills
            // about two thirds of the width. With available 900, gap 9 and five children this
            // gives 3 columns, 2 rows, a cell of (900 − 18) / 3 = 294 and a height of 2 × 294 + 9
            // = 597.
            columns = count == 4 ? 2 : 3;
            int rows = (count + columns - 1) / columns;
            cellSize = (available - gap * 2) / 3;
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            height = rows * cellSize + (rows - 1) * gap;
        }
        // With no children the height is just the vertical padding, and the measured width is
        // always the full width, not the width of the cells.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (count == 1) {
            getChildAt(0).layout(left, top, left + singleWidth, top + singleHeight);
            return;
        }
        for (int i = 0; i < count; i++) {
            // Placement is row-major: with three columns, child 4 lands at row 1, column 1, one
            // cellSize plus gap right of and below the padding corner.
            int row = i / columns;
            int column = i % columns;
            int x = left + column * (cellSize + gap);
            int y = top + row * (cellSize + gap);
            getChildAt(i).layout(x, y, x + cellSize, y + cellSize);
        }
    }

    public interface OnItemClickListerner {
        void onItemClick(View view, int position);
    }
}
