/*
 * Shows an adapter's rows as ordinary children of a vertical LinearLayout, without recycling.
 * setAdapter moves the data-set observer from the old adapter to the new one and rebuilds; each
 * later onChanged rebuilds again through bindViews, which clears the children and asks the adapter
 * for one fresh view per position. Clicks reach the listener only when the adapter reports its
 * items clickable.
 */
package com.sd.yule.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sd.yule.adapter.LinearLayoutBaseAdapter;

/**
 * Vertical LinearLayout that shows every row of a LinearLayoutBaseAdapter, for short lists that
 * sit inside a scroll view. The rows are rebuilt when the adapter reports a change.
 */
public class LinearLayoutForListView extends LinearLayout {

    private LinearLayoutBaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    /**
     * One final instance is kept so that unregistering removes exactly the observer that was
     * registered.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(LinearLayoutBaseAdapter adapter) {
        // Unregistering the old adapter stops its changes from rebuilding this layout after a
        // swap.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        bindViews();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void bindViews() {
        // Every rebuild drops all rows. A null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i);
            if (adapter.isItemClickable()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The listener and the item are read at click time, so a listener set
                            // after bindViews still gets clicks, along with the adapter's current
                            // item for that position.
                            onItemClickListener.onItemClicked(view, adapter.getItem(position), position);
                        }
                    }
                });
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, Object obj, int position);
    }
}
