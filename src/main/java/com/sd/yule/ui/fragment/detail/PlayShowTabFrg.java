/*
 * Shows a grid of shows loaded once per fragment instance, and hides or shows the host's tab bar
 * as the grid scrolls. The first onCreateView inflates and caches the view, then lazyLoad starts
 * LoadingTask. LoadingTask waits 500 ms, reads listData from Constants, and on the main thread
 * sends message 100 so handler sets the grid adapter. While the user drags the grid, onScroll
 * works out the direction and calls onScrollDirectionChanged. The host activity must be a
 * PlayShowActivity, because each tab-bar call casts getActivity to it.
 */
package com.sd.yule.ui.fragment.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.sd.yule.R;
import com.sd.yule.adapter.ShowsGridAdapter;
import com.sd.yule.bean.ShowsEntity;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.db.Constants;
import com.sd.yule.ui.activity.PlayShowActivity;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class PlayShowTabFrg extends Fragment implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener {
    private static final java.lang.String FRAGMENT_INDEX = "fragment_index";
    private boolean isPrepared;

    /** 数据是否已加载过 */
    private boolean mHasLoadedOnce;
    private LayoutInflater rootInflater;
    private int mCurIndex = -1;
    private RefreshLayout refreshLayout;
    private AVLoadingIndicatorView indicatorView;
    private GridView mGridView;
    /**
     * Starts as an empty list; setData replaces it on the worker thread, and onPostExecute only
     * builds the grid when the result is non-null.
     */
    ArrayList<ShowsEntity> listData = new ArrayList<>();
    private View mFragmentView;

    public static PlayShowTabFrg newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        PlayShowTabFrg fragment = new PlayShowTabFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FrgShowTab" + mCurIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgShowTab" + mCurIndex);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootInflater = inflater;
        // Inflation and the lazy load happen only on the first call; later calls reuse the cached
        // view after detaching it from its previous parent.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_refresh_gridview, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            isPrepared = true;
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }

        return mFragmentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setView() {
        refreshLayout.setVisibility(View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(100));
    }

    @Override
    public void onDestroyView() {
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);

        }
        super.onDestroyView();
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.red,
                R.color.red, R.color.red);
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
        mGridView = (GridView) mFragmentView.findViewById(R.id.gv_common_show);
        indicatorView = (AVLoadingIndicatorView) mFragmentView.findViewById(R.id.avloadingIndicatorView);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Only the spinner is handled: after 3000 ms it stops, and a failure toast shows for 1200
        // ms if an activity is attached and there is no connection.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if ((getActivity() != null) && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);

                }

            }
        }, 3000);

    }


    private void setAdapter() {
        // The adapter is created only with an attached activity and non-null data, but focus is
        // turned off and this fragment becomes the scroll listener in either case.
        if (getActivity() != null && listData != null) {
            // The handler goes to the adapter, so the adapter can post messages such as 4040 back
            // to this fragment.
            ShowsGridAdapter gridAdapter = new ShowsGridAdapter(getActivity(), listData, handler);
            mGridView.setAdapter(gridAdapter);
        }
        mGridView.setFocusable(false);
        mGridView.clearFocus();
        mGridView.setOnScrollListener(this);

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    /**
                     * 添加view
                     */
                    setAdapter();
                    break;

                // Message 4040 resets the load-more state and stops the loading indicator, then
                // falls through into default.
                case 4040: {
                    refreshLayout.isLoadMore(2);
                    refreshLayout.setLoading(false);
                }

                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void lazyLoad() {
        // Returns before inflation and after a successful load, so the views are bound and the
        // task started at most once per load.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        initViews();
        new LoadingTask().execute("");
    }

    private void setData() {
        listData = Constants.getShowListData1();

    }


    private class LoadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            indicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //网络延迟
                Thread.sleep(500);
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... progresses) {

        }

        @Override
        protected void onPostExecute(String result) {
            indicatorView.setVisibility(View.GONE);
            // When setData produced null, the grid is not built and mHasLoadedOnce stays false.
            if (listData != null) {
                setView();
                mHasLoadedOnce = true;
            }
        }

        @Override
        protected void onCancelled() {
        }
    }



    //列表的滑动状态
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;

    /**
     * True only while a finger is dragging the grid, so fling and idle scrolls are not used for
     * direction checks.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
            case SCROLL_STATE_IDLE:
                scrollFlag = false;
                // Once scrolling stops, reaching the last item hides the tab bar and being at the
                // top shows it. If every item fits on screen both tests pass, and showing wins
                // because it runs second.
                if (mGridView.getLastVisiblePosition() == (
                        mGridView.getCount() - 1)) {
                    ((PlayShowActivity) getActivity()).hideIndicatorTabBar();
                }
                if (mGridView.getFirstVisiblePosition() == 0) {
                    ((PlayShowActivity) getActivity()).showIndicatorTabBar();
                }

                break;
            case SCROLL_STATE_TOUCH_SCROLL:

                scrollFlag = true;
                break;
            case SCROLL_STATE_FLING:
                scrollFlag = false;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // A larger first visible position means the content moved up. On the same item, the first
        // child's screen y decides. For example, with a stored y of 300, a new y of 310 counts as
        // down, 294 as up, and 297 as no movement because it falls inside the 5 px dead zone. The
        // stored values are updated each time, and the direction callback runs on every drag
        // event.
        if (scrollFlag) {
            if (mGridView.getChildCount() > 0) {
                boolean isScrollToUp;
                // 第一个可见的子view（子view下标从0开始）
                View firstChildView = mGridView.getChildAt(0);

                //当前item的index
                final int[] location = new int[2];

                firstChildView.getLocationOnScreen(location);

                if (firstVisibleItem != mListViewFirstItem) {

                    if (firstVisibleItem > mListViewFirstItem) { // ScrollUp

                        isScrollToUp = true;
                        Logger.e("---------向上滑动44444444--");

                    } else { // ScrollDown
                        Logger.e("---------向下滑动11111--");
                        isScrollToUp = false;
                    }
                    mListViewFirstItem = firstVisibleItem;
                    mScreenY = location[1];
                } else { // The same item
                    if (mScreenY < location[1]) { // ScrollDown
                        Logger.e("---------向下滑动222222--");
                        isScrollToUp = false;
                    } else if (mScreenY > location[1] + 5) { // ScrollUp 太灵敏了
                        Logger.e("---------向上滑动55555555--");
                        isScrollToUp = true;
                    } else { // No scroll
                        isScrollToUp = false;
                    }

                    mScreenY = location[1];
                }
                onScrollDirectionChanged(isScrollToUp);
            }
        }
    }

    private void onScrollDirectionChanged(boolean up) {

        // Scrolling up hides the tab bar; down or no movement shows it. Both paths require the
        // host to be a PlayShowActivity.
        if (up) {
            ((PlayShowActivity) getActivity()).hideIndicatorTabBar();
        } else {
            ((PlayShowActivity) getActivity()).showIndicatorTabBar();
        }
    }
}
