package com.sd.yule.common.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.sd.yule.R;

/**
 * SwipeRefreshLayout with pull-up load-more: when the content can scroll no further down and the
 * finger moves up, the layout marks itself loading and calls OnLoadListener.onLoad(). A footer
 * on the first ListView of the content shows the state set through isLoadMore.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /** isLoadMore states: 0 no more data, 1 loading, 2 idle, 3 no network. */
    private static final int STATE_NO_MORE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_NET = 3;

    private final int mTouchSlop;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private int mState = 2;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterText;
    private View mFooterProgress;
    private ListView mFooterList;

    private float mDownY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A refresh starts again from page 1, so the footer goes back to its first state. */
    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadMore(2);
                listener.onRefresh();
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            isLoadMore(2);
        }
        super.setRefreshing(refreshing);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * Sets the footer state: 0 no more data, 1 loading, 2 idle (ends loading, footer hidden),
     * 3 no network.
     */
    public void isLoadMore(int state) {
        mState = state;
        if (state == 2) {
            isLoading = false;
        }
        updateFooter();
    }

    /**
     * Ends (false) or starts (true) a load-more. The footer stays visible after loading ends only
     * for the no-more-data and no-network states.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDownY - event.getY() >= mTouchSlop && canLoad()) {
                    isLoading = true;
                    updateFooter();
                    mOnLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        View target = findScrollable(getTarget());
        return mOnLoadListener != null && !isLoading && !isRefreshing() && target != null
                && !target.canScrollVertically(1);
    }

    /**
     * The view whose end marks the bottom: the first list or scroll view in the content, depth
     * first, or the content itself when it holds none.
     */
    private View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = findScrollable(group.getChildAt(i));
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
        }
        return view;
    }

    /**
     * The content view; SwipeRefreshLayout's own progress circle is an ImageView child.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                return child;
            }
        }
        return null;
    }

    private void updateFooter() {
        boolean show = (isLoading && mState == STATE_LOADING) || mState == STATE_NO_MORE || mState == STATE_NO_NET;
        if (mFooterView == null) {
            if (!show) {
                return;
            }
            ListView list = findListView(getTarget());
            if (list == null) {
                return;
            }
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_footer, list, false);
            mFooterContent = mFooterView.findViewById(R.id.view_refresh_footer_content);
            mFooterText = (TextView) mFooterView.findViewById(R.id.view_refresh_footer_text);
            mFooterProgress = mFooterView.findViewById(R.id.view_refresh_footer_progress);
            list.addFooterView(mFooterView, null, false);
            mFooterList = list;
        }
        switch (mState) {
            case STATE_NO_MORE:
                mFooterText.setText("没有更多数据了");
                break;
            case STATE_LOADING:
                mFooterText.setText("正在加载...");
                break;
            case STATE_NO_NET:
                mFooterText.setText("网络不可用,请检查网络设置");
                break;
            default:
                mFooterText.setText("上拉加载更多");
                break;
        }
        mFooterProgress.setVisibility(mState == STATE_LOADING ? View.VISIBLE : View.GONE);
        mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
        mFooterList.requestLayout();
    }

    /**
     * The first ListView in the content, depth first: the content itself, or a list inside a
     * scroll view.
     */
    private ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findListView(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
