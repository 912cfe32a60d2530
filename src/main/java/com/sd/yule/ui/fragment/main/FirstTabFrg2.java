/*
 * Shows one pull-to-refresh tab page of the home pager, built lazily through onCreateViewLazy.
 * After the views are set up, the request path shows a loading view and posts message 100 to the
 * fragment's Handler 500 ms later. The handler answers with loadSuccess, which ends any refresh
 * and swaps the loading view for the list container. Pull-to-refresh and a click on the error view
 * both go through requestNetData: pull-to-refresh without the loading view, the error-view retry
 * with it.
 */
package com.sd.yule.ui.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.sd.yule.R;
import com.sd.yule.bean.TvEntity;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.fragment.lazybase.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class FirstTabFrg2 extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String FRAGMENT_INDEX = "fragment_index";

    private int mCurIndex = -1;			// currently index of list

    List<TvEntity> listData = new ArrayList<TvEntity>();
    private RefreshLayout refreshLayout;
    private View loadingView;
    private View errorView;

    /**
     * Stores the tab index and the lazy-load flag in the arguments bundle, so both survive the
     * framework recreating the fragment. The flag uses the same literal key as FourthFrg.
     */
    public static FirstTabFrg2 newInstance(int tabIndex, boolean isLazyLoad) {

        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, tabIndex);
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        FirstTabFrg2 fragment = new FirstTabFrg2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.st_ui_frg_main_second_tab);
        // getInt returns 0 if the key is missing from the arguments.
        mCurIndex = this.getArguments().getInt(FRAGMENT_INDEX);

        // initViews must follow setContentView, because every findViewById in it searches the
        // content just set.
        initViews();
        requestNetData(true);
    }


    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        // This fragment handles the swipe through onRefresh.
        refreshLayout.setOnRefreshListener(this);

        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding both views leaves only the loading view, which requestNetData(true)
                // shows, until the handler reports success.
                errorView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                requestNetData(true);
            }
        });

    }


    private void requestNetData(boolean isInit) {
        ListRequest(isInit);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // The work is deferred by 100 ms and posted on the refresh layout, so it runs on the UI
        // thread.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //有些活动页面，getActivity会为空
                if (getActivity() != null) {
                    // When offline, shows a toast for 1200 ms, stops the spinner 500 ms later and
                    // makes no request.
                    if (!NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    } else
                        requestNetData(false);
                }

            }
        }, 100);
    }


    //请求数据
    private void ListRequest(boolean isInit) {
        // Only the first load and error-view retries pass true; a pull-to-refresh already shows
        // its own spinner.
        if (isInit) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Completion arrives as message 100 after 500 ms, and the handler's case 100 calls
        // loadSuccess.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment and runs its cases there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resets the refresh layout's load-more state and stops its loading indicator.
                case 4040:
                    refreshLayout.isLoadMore(2);
                    refreshLayout.setLoading(false);
                    break;
                case 100:
                    loadSuccess();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };


    private void loadFailed() {
        if (listData == null || listData.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }


    /**
     * Stops the spinner only if it is running, then shows the list container and hides the loading
     * view; the error view is left as it is.
     */
    private void loadSuccess() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        refreshLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

    }


}
