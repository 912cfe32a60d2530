/*
 * Lays out up to nine pictures as rows of square ImageViews and passes taps and long presses to
 * one listener. setList rebuilds the rows with zero-sized cells, and onMeasure then gives every
 * cell its square size from the measured width before LinearLayout measures the rows. A touch
 * listener on each cell records where a press began into shared fields, and the click and
 * long-click handlers read them back. The cell layout assumes each child of this view is a row
 * LinearLayout, which only setList creates.
 */
package com.sd.yule.common.ninegrid;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sd.yule.common.utils.DensityUtils;

import java.util.List;

/**
 * 按行排列的多图：1 张占三分之二宽，4 张每行 2 张，其余每行 3 张。
 * 点击、长按回调图片序号和按下的位置（相对该图片）。
 */
public class MultiImageViewLayout extends LinearLayout {

    /**
     * Kept so onMeasure knows whether any images were set. The cells themselves are built once in
     * setList.
     */
    private List<String> imagesList;
    private OnItemClickListener mOnItemClickListener;
    private int gap;
    /**
     * Shared by all cells. It holds the last ACTION_DOWN position within whichever image was
     * pressed, relative to that image.
     */
    private float pressX;
    private float pressY;

    public MultiImageViewLayout(Context context) {
        this(context, null);
    }

    public MultiImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 3dp in pixels. It is used both as the top margin between rows and as the left margin
        // between cells in a row.
        gap = DensityUtils.dp2px(context, 3);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setList(List<String> list) {
        imagesList = list;
        // Cleared first so repeated calls replace the grid instead of adding to it. A null or
        // empty list leaves the view with no children.
        removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Extra URLs beyond nine are ignored. For example, 10 URLs give 9 cells in 3 rows of 3.
        int count = Math.min(list.size(), 9);
        // Only exactly four images use two per row (a 2x2 grid). Five images give a row of 3 and a
        // row of 2.
        int perRow = count == 4 ? 2 : 3;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at each multiple of perRow. Since i starts at 0, row is never null
            // when a cell is added.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = gap;
                }
                addView(row, rowParams);
            }
            // Zero size is a placeholder. onMeasure overwrites width and height before the first
            // measure pass.
            LayoutParams cellParams = new LayoutParams(0, 0);
            if (i % perRow > 0) {
                cellParams.leftMargin = gap;
            }
            row.addView(createImageView(i, list.get(i)), cellParams);
        }
    }

    private ImageView createImageView(final int position, String url) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFEEEEEE);
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the press point and returns false, so the view's click and long-click
                // handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressX = event.getX();
                    pressY = event.getY();
                }
                return false;
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, pressX, pressY);
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, position, pressX, pressY);
                }
                // Returning true consumes the long press, so a click is not also reported when the
                // finger lifts.
                return true;
            }
        });
        Glide.with(getContext()).load(url).centerCrop().placeholder(new ColorDrawable(0xFFEEEEEE)).into(imageView);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint, or a zero width, the screen width is used instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        // A single image (one row with one cell) gets two thirds of the available width. Any other
        // count, including the 2x2 case, gets a third of what is left after two gaps. For example,
        // with 300 px available and a 9 px gap, one image is 200 px square and the others are (300
        // - 18) / 3 = 94 px.
        if (imagesList != null && !imagesList.isEmpty()) {
            // 每张图的边长在这里按宽度算好再交给 LinearLayout 排
            int size = getChildCount() == 1 && ((LinearLayout) getChildAt(0)).getChildCount() == 1
                    ? available * 2 / 3 : (available - gap * 2) / 3;
            for (int i = 0; i < getChildCount(); i++) {
                LinearLayout row = (LinearLayout) getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    LayoutParams params = (LayoutParams) row.getChildAt(j).getLayoutParams();
                    // Width and height are both set to the same size, so every cell is square.
                    // They are set before super.onMeasure, so the rows measure with these values.
                    params.width = size;
                    params.height = size;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int PressImagePosition, float PressX, float PressY);

        void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY);
    }
}
