// Stand-in for the loading-more-view library cn.finalteam.loadingviewfinal (not served by any
// registry): a ScrollView that appends a load-more footer inside its single child (a ViewGroup,
// e.g. a vertical LinearLayout) and calls its OnLoadMoreListener when scrolled to the end, or when
// the footer is tapped, while there is more to load and no load is running.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class ScrollViewFinal extends ScrollView {

    private ILoadMoreView mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasLoadMore = true;
    private boolean mLoading = false;
    private boolean mNoLoadMoreHideView = false;

    public ScrollViewFinal(Context context) {
        super(context);
    }

    public ScrollViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewFinal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadMoreView(ILoadMoreView loadMoreView) {
        if (mLoadMoreView != null && mLoadMoreView.getFooterView().getParent() != null) {
            ((ViewGroup) mLoadMoreView.getFooterView().getParent()).removeView(mLoadMoreView.getFooterView());
        }
        mLoadMoreView = loadMoreView;
        View footer = loadMoreView.getFooterView();
        View child = getChildAt(0);
        if (child instanceof ViewGroup) {
            ((ViewGroup) child).addView(footer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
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

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (child != null && t > oldt && t + getHeight() >= child.getHeight() + getPaddingBottom()) {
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
