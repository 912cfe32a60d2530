/*
 * Supplies the base class with a ListView whose first header row is the pull header, and tells it
 * when the list sits at its top or bottom edge. The base class's touch handling feeds header
 * heights back through onHeaderChanged, which resizes the header's inner content so the rows below
 * move with the finger, and switches its text and progress view between the pull, release and
 * refreshing states.
 */
package com.sd.refreshlib.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;

/**
 * ListView with pull-down refresh. The pull header is the list's first header view, so list
 * positions run one ahead of the adapter's items.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * These fields are set from createRefreshableView while the super constructor runs; they carry
     * no initializers because an initializer would run after that call and overwrite them.
     */
    private View mHeaderContent;
    private TextView mHeaderText;
    private View mHeaderProgress;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        View header = LayoutInflater.from(context).inflate(R.layout.view_pull_header, listView, false);
        mHeaderContent = header.findViewById(R.id.view_pull_header_content);
        mHeaderText = (TextView) header.findViewById(R.id.view_pull_header_text);
        mHeaderProgress = header.findViewById(R.id.view_pull_header_progress);
        // Added as not selectable, so taps on it are not item clicks; it stays at list position 0.
        listView.addHeaderView(header, null, false);
        setHeaderContentHeight(0);
        return listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // The hidden pull header is 0 high, so a relayout may start the list at the first row below it.
        return !list.canScrollVertically(-1) || (list.getFirstVisiblePosition() == 1
                && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    @Override
    protected int getRefreshHeight() {
        // The base class compares the header height with this: with a 60 px dimension, releasing
        // at 60 px or more refreshes, and at 59 px the header collapses.
        return getResources().getDimensionPixelSize(R.dimen.view_pull_header_height);
    }

    @Override
    protected void onHeaderChanged(int height, boolean releaseToRefresh, boolean refreshing) {
        setHeaderContentHeight(height);
        mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            mHeaderText.setText("正在刷新...");
            // Scrolls to position 0 so the refreshing header is on show even if the list was
            // scrolled down.
            getRefreshableView().setSelection(0);
        } else if (releaseToRefresh) {
            mHeaderText.setText("释放立即刷新");
        } else {
            mHeaderText.setText("下拉刷新");
        }
    }

    private void setHeaderContentHeight(int height) {
        // The cast holds only while the content view's parent in view_pull_header is a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHeaderContent.getLayoutParams();
        params.height = height;
        mHeaderContent.setLayoutParams(params);
    }
}
