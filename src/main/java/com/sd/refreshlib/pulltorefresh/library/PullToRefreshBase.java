package com.sd.refreshlib.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view that can be pulled down at its start to refresh and pulled up at its
 * end to ask for more, as the Mode allows. Subclasses make the view and draw the pull header.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a pull is released far enough. */
    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener mOnRefreshListener;

    private boolean mRefreshing = false;
    private boolean mPullingDown = false;
    private boolean mPullUpSent = false;
    private float mLastY;
    private float mDownY;
    private int mHeaderHeight = 0;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    /** Height of the fixed part of the pull header: pulling further releases to refresh. */
    protected abstract int getRefreshHeight();

    /** Shows the pull header at the given height (0 hides it) and its state. */
    protected abstract void onHeaderChanged(int height, boolean releaseToRefresh, boolean refreshing);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header as refreshing, without calling the listener. */
    public void setRefreshing() {
        mRefreshing = true;
        mHeaderHeight = getRefreshHeight();
        onHeaderChanged(mHeaderHeight, false, true);
    }

    /** Hides the header once the refresh has ended. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderHeight = 0;
        onHeaderChanged(0, false, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDownY = mLastY;
                mPullingDown = false;
                mPullUpSent = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Half the finger's travel, so the pull feels resisted.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                if (!mRefreshing && mMode.permitsPullFromStart()
                        && (mPullingDown || (dy > 0 && isReadyForPullStart()))) {
                    if (!mPullingDown) {
                        mPullingDown = true;
                        // The view stops handling this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mHeaderHeight = Math.max(0, (int) (mHeaderHeight + dy));
                    onHeaderChanged(mHeaderHeight, mHeaderHeight >= getRefreshHeight(), false);
                    return true;
                }
                if (!mPullUpSent && mMode.permitsPullFromEnd() && mDownY - ev.getY() > mTouchSlop
                        && isReadyForPullEnd()) {
                    mPullUpSent = true;
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onPullUpToRefresh();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingDown) {
                    mPullingDown = false;
                    if (mHeaderHeight >= getRefreshHeight()) {
                        setRefreshing();
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onPullDownToRefresh();
                        }
                    } else {
                        mHeaderHeight = 0;
                        onHeaderChanged(0, false, false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
