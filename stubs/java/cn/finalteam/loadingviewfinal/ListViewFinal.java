// Stand-in for the loading-more-view library cn.finalteam.loadingviewfinal (not served by any
// registry): a ListView with a load-more footer that calls its OnLoadMoreListener when the user
// has scrolled to the last row, or when the footer is tapped, while there is more to load and no
// load is running.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewFinal extends ListView {

    private ILoadMoreView mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasLoadMore = true;
    private boolean mLoading = false;
    private boolean mNoLoadMoreHideView = false;

    public ListViewFinal(Context context) {
        super(context);
    }

    public ListViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewFinal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadMoreView(ILoadMoreView loadMoreView) {
        if (mLoadMoreView != null) {
            removeFooterView(mLoadMoreView.getFooterView());
        }
        mLoadMoreView = loadMoreView;
        View footer = loadMoreView.getFooterView();
        addFooterView(footer, null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Also ends a running load: the callers set it once a page has arrived.
     */
    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
        mLoading = false;
        updateFooter();
    }

    public void onLoadMoreComplete() {
        mLoading = false;
        updateFooter();
    }

    /**
     * Whether the footer is hidden, rather than showing "no more", once there is nothing more.
     */
    public void setNoLoadMoreHideView(boolean hide) {
        mNoLoadMoreHideView = hide;
        if (!mLoading) {
            updateFooter();
        }
    }

    /**
     * The load failed: the footer shows the failure and a tap on it tries again.
     */
    public void showFailUI() {
        mLoading = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.getFooterView().setVisibility(View.VISIBLE);
            mLoadMoreView.showFail();
        }
    }

    /**
     * ListView calls this after each scroll and layout. Only a list scrolled away from its top
     * counts, so a short list that fits the screen waits for a tap on the footer.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = getCount();
        if (count > 0 && getLastVisiblePosition() == count - 1 && canScrollVertically(-1)) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        if (mHasLoadMore && !mLoading && mOnLoadMoreListener != null) {
            mLoading = true;
            if (mLoadMoreView != null) {
                mLoadMoreView.getFooterView().setVisibility(View.VISIBLE);
                mLoadMoreView.showLoading();
            }
            mOnLoadMoreListener.loadMore();
        }
    }

    private void updateFooter() {
        if (mLoadMoreView == null) {
            return;
        }
        if (mHasLoadMore) {
            mLoadMoreView.getFooterView().setVisibility(View.VISIBLE);
            mLoadMoreView.showNormal();
        } else {
            mLoadMoreView.getFooterView().setVisibility(mNoLoadMoreHideView ? View.GONE : View.VISIBLE);
            mLoadMoreView.showNoMore();
        }
    }
}
