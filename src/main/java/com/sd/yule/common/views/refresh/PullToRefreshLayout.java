/*
 * Holds one content view, with a header above it and a footer below it, and scrolls the whole
 * layout by offset to reveal either one. dispatchTouchEvent turns a vertical drag at the content's
 * top or end into an offset, changeState updates the texts and spinners, and release decides on
 * lift whether to start a refresh, start a load, hold, or snap back. The caller ends each request
 * with refreshFinish or loadmoreFinish, which sets DONE and posts hideRunnable to reset after a
 * delay.
 */
package com.sd.yule.common.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sd.yule.R;

/**
 * Wraps one scrollable view (declared in XML): pulled down at its top it shows a header and asks
 * for a refresh, pulled up at its end it shows a footer and asks for more. The caller reports the
 * end with refreshFinish / loadmoreFinish (0 success, 1 failure).
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * Any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * INIT and the two RELEASE_TO states follow the drag. REFRESHING and LOADING wait for the
     * caller. DONE shows the result until hideRunnable returns the layout to INIT.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** How long the result text stays before header or footer hide. */
    private static final int RESULT_DELAY = 1000;

    private int state = INIT;
    private OnRefreshListener mListener;

    private View contentView;
    private View headView;
    private View footView;
    private TextView headText;
    private TextView footText;
    private View headProgress;
    private View footProgress;

    /** Pull distance: positive shows the header, negative the footer. */
    private float offset = 0;
    /**
     * Y of the previous touch event. Each MOVE measures from it, not from the down point.
     */
    private float lastY;
    /**
     * Set once the current gesture has moved the header or footer. From then on the content has
     * been cancelled, and UP or CANCEL goes to release.
     */
    private boolean pulling = false;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs RESULT_DELAY after a finish, or after release when the finish arrived mid-drag.
            // It restores the idle texts, then scrolls back to offset 0.
            changeState(INIT);
            moveTo(0);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist by this point. Only child 0 is the content, and header and footer
        // are added after it so it stays at index 0.
        contentView = getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        headView = inflater.inflate(R.layout.view_pull_header, this, false);
        // The footer uses the header's layout. Only the texts that changeState sets tell them
        // apart.
        footView = inflater.inflate(R.layout.view_pull_header, this, false);
        headText = (TextView) headView.findViewById(R.id.view_pull_header_text);
        footText = (TextView) footView.findViewById(R.id.view_pull_header_text);
        headProgress = headView.findViewById(R.id.view_pull_header_progress);
        footProgress = footView.findViewById(R.id.view_pull_header_progress);
        addView(headView);
        addView(footView);
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows the header as refreshing and asks the listener for a refresh. */
    public void autoRefresh() {
        // Cancels a hide posted by an earlier finish so it cannot scroll this refresh away.
        removeCallbacks(hideRunnable);
        changeState(REFRESHING);
        // getMeasuredHeight is 0 before the first measure pass. A call made before then opens
        // nothing, but the listener is still called.
        moveTo(headView.getMeasuredHeight());
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** Shows the footer as loading and asks the listener for more. */
    public void autoLoad() {
        removeCallbacks(hideRunnable);
        changeState(LOADING);
        moveTo(-footView.getMeasuredHeight());
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    public void refreshFinish(int refreshResult) {
        headProgress.setVisibility(View.GONE);
        // The result text replaces the spinner, and the header stays open until finish's delay
        // runs out.
        headText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        footProgress.setVisibility(View.GONE);
        footText.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        state = DONE;
        removeCallbacks(hideRunnable);
        // Releasing the finger later lands on the DONE branch of release, which posts the hide.
        if (pulling) {
            // The finger still holds the header or footer; it hides when released.
            return;
        }
        // The result stays readable for RESULT_DELAY, 1000 ms.
        postDelayed(hideRunnable, RESULT_DELAY);
    }

    /** True while a refresh or a load-more is showing. */
    public boolean isLoading() {
        return state == REFRESHING || state == LOADING;
    }

    /** Hides header and footer at once, without calling the listener. */
    public void stopLoading() {
        removeCallbacks(hideRunnable);
        changeState(INIT);
        moveTo(0);
    }

    private void changeState(int to) {
        state = to;
        // Each spinner shows only in its own waiting state, so DONE and the pull states hide both.
        headProgress.setVisibility(to == REFRESHING ? View.VISIBLE : View.GONE);
        footProgress.setVisibility(to == LOADING ? View.VISIBLE : View.GONE);
        // DONE sets no text, so the result text from refreshFinish or loadmoreFinish stays.
        switch (to) {
            case INIT:
                headText.setText("下拉刷新");
                footText.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headText.setText("释放立即刷新");
                break;
            case REFRESHING:
                headText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footText.setText("释放立即加载");
                break;
            case LOADING:
                footText.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        // The scroll is the negative of offset. Offset 120 gives scrollY -120, which moves the
        // content down and exposes the header laid out between -headerHeight and 0.
        scrollTo(0, (int) -offset);
    }

    private boolean canPullDown() {
        // True when the content cannot scroll further up, that is, it is at its top.
        return contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return contentView != null && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Half the finger's travel, so the pull feels resisted.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                float newOffset;
                // The sign of offset decides the direction. An open header follows the finger and
                // is clamped at 0. A new pull down needs offset 0, a downward move, no load in
                // progress and the content at its top. Example: at offset 0, a finger move of 40
                // px down gives dy 20 and offset 20.
                if (offset > 0 || (offset == 0 && dy > 0 && state != LOADING && canPullDown())) {
                    newOffset = Math.max(0, offset + dy);
                } else if (offset < 0 || (offset == 0 && dy < 0 && state != REFRESHING && canPullUp())) {
                    newOffset = Math.min(0, offset + dy);
                } else {
                    // Not a pull, so the event goes to the content through the default dispatch at
                    // the end.
                    break;
                }
                if (!pulling) {
                    pulling = true;
                    // The content stops handling this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                moveTo(newOffset);
                // Dragging during REFRESHING, LOADING or DONE moves the header or footer but keeps
                // its state and text.
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    if (offset > 0) {
                        // Reaching the full header height arms a refresh. With a 150 px header,
                        // offset 160 gives RELEASE_TO_REFRESH, and pulling back to 140 returns to
                        // INIT.
                        changeState(offset >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    } else if (offset < 0) {
                        changeState(-offset >= footView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                    }
                }
                // While pulling, the MOVE is consumed and the children do not see it.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that pulled is consumed. A plain tap or scroll goes on to the
                // content.
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            changeState(REFRESHING);
            moveTo(headView.getMeasuredHeight());
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            changeState(LOADING);
            moveTo(-footView.getMeasuredHeight());
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else if (state == REFRESHING && offset > 0) {
            moveTo(headView.getMeasuredHeight());
        } else if (state == LOADING && offset < 0) {
            moveTo(-footView.getMeasuredHeight());
        } else if (state == DONE) {
            // A finish that arrived mid-drag set DONE without posting the hide, so it is posted
            // here on release.
            postDelayed(hideRunnable, RESULT_DELAY);
        } else {
            moveTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered sizes are taken as they are, and the content is measured at exactly that
        // size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (contentView != null) {
            contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Header and footer measure at their natural height. That height is both the pull
        // threshold and the resting offset while refreshing or loading.
        int wrapHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headView.measure(exactWidth, wrapHeight);
        footView.measure(exactWidth, wrapHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // The header sits just above the top edge and the footer just below the bottom edge;
        // scrolling the layout brings one of them into view.
        headView.layout(0, -headView.getMeasuredHeight(), width, 0);
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        // The footer sits just below the bottom edge and comes into view when offset is negative.
        footView.layout(0, height, width, height + footView.getMeasuredHeight());
    }

    /**
     * Both callbacks come from a release past the threshold or from autoRefresh and autoLoad. Each
     * should be answered with refreshFinish or loadmoreFinish, or the layout stays in REFRESHING
     * or LOADING.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
