/*
 * Shows one of three content tabs as a vertical stack of grouped sections, with the tab chosen by
 * the index passed to newInstance. onCreateViewLazy reads that index, wires the views and starts
 * the first request. The network callback sends the JSON, by request identity, to one of three
 * AsyncTasks that parse it off the main thread. loadData then replaces listData and posts message
 * 100, so the handler rebuilds the sections in addViews and hides the loading overlay a little
 * later. Taps on items, header cards and "more" buttons go through openDetailPage or openMorePage,
 * which pick a target screen from mCurIndex.
 */
package com.sd.yule.ui.fragment.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sd.yule.R;
import com.sd.yule.adapter.OperationGridAdapter;
import com.sd.yule.adapter.TvGridAdapter1;
import com.sd.yule.bean.TvEntity;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.TvListJson;
import com.sd.yule.ui.activity.VideoListActivity;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.sd.yule.ui.activity.detail.MovieDetailAct;
import com.sd.yule.ui.activity.detail.TvDetailActivity;
import com.sd.yule.ui.activity.detail.TvMoreActivity;
import com.sd.yule.ui.activity.detail.TvVideosGridAct;
import com.sd.yule.ui.activity.detail.VarietyDetailActivity;
import com.sd.yule.ui.fragment.lazybase.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SecondTabFrg1 extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the tab index; newInstance writes it and onCreateViewLazy reads it.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";

    /**
     * Stays -1 until onCreateViewLazy runs. Only 0, 1 and 2 match a case in requestNetData,
     * openMorePage and openDetailPage; any other value makes all three do nothing.
     */
    private int mCurIndex = -1;

    private View loadingView, errorView;

    private RefreshLayout refreshLayout;

    private LinearLayout parentView;

    /**
     * Holds the groups now on screen. loadData replaces its contents, addViews reads it, and the
     * "more" button listeners index into it when clicked.
     */
    List<TvEntity> listData = new ArrayList<TvEntity>();

    /**
     * Runs on the thread that creates the fragment. Message 100 rebuilds the sections, 200 opens a
     * detail page from its bundle, 4040 resets the load-more state and 5555 hides the loading
     * overlay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    refreshLayout.setVisibility(View.VISIBLE);
                    addViews();
                    // The 800 ms delay keeps the loading overlay on top while the freshly inflated
                    // sections lay out.
                    handler.sendEmptyMessageDelayed(5555, 800);

                    break;
                case 200:
                    // The bundle must carry "tv_id" as an Integer, because unboxing a missing
                    // value throws a NullPointerException. The other keys may be absent and then
                    // arrive as null or 0.
                    Bundle bundle = msg.getData();
                    int id = (Integer) bundle.get("tv_id");
                    String url = (String) bundle.get("tv_url");
                    String title = (String) bundle.get("tv_title");
                    String webUrl = (String) bundle.get("tv_webUrl");
                    int listType = bundle.getInt("tv_listType");
                    openDetailPage(id, url, title, webUrl, listType);
                    break;

                case 4040:
                    refreshLayout.isLoadMore(2);
                    refreshLayout.setLoading(false);
                    break;
                case 5555:
                    loadingView.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Keeps the tab index and the lazy-load flag in the fragment arguments, so they survive when
     * the system recreates the fragment.
     */
    public static SecondTabFrg1 newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt(FRAGMENT_INDEX, tabIndex);
        fragmentArgs.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        SecondTabFrg1 fragment = new SecondTabFrg1();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initViews can find views, and initViews
        // must run before requestNetData, because the request methods show loadingView.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.st_ui_frg_main_second_tab);

        mCurIndex = getArguments().getInt(FRAGMENT_INDEX);
        initViews();
        requestNetData(true);
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);

        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        parentView = (LinearLayout) findViewById(R.id.fragment4_linear);

        // Retry hides the error view and the content, then requests again with isInit true, so the
        // loading overlay shows during the retry.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                requestNetData(true);
            }
        });
    }

    /**
     * Request identities. The network callback compares the identity it gets against these three
     * to choose a parser, so each one must stay distinct.
     */
    private String requestId = "TV_MOVIES_LIST_JSON_";

    private String codeRequestTeleplay = "TV_TELEPLAY_LIST_JSON_";
    private String codeRequestVariety = "TV_VARIEIES_LIST_JSON_";


    /**
     * isInit true shows the loading overlay. Pull-to-refresh passes false because the swipe
     * spinner already shows progress.
     */
    private void requestNetData(boolean isInit) {
        switch (mCurIndex) {
            case 0:
                moviesListRequest(isInit);
                break;
            case 1:
                teleplayListRequest(isInit);
                break;
            case 2:
                tvVarietyListRequest(isInit);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide's clearMemory must be called on the main thread, so the call is skipped on any
        // other thread.
        if (UIUtils.isRunInMainThread()) {
            Glide.get(MyApplication.getInstance()).clearMemory();
        }
    }

    @Override
    public void onRefresh() {

        // After a 100 ms delay it does nothing if the fragment is detached. With no network it
        // shows a toast and stops the spinner after 500 ms; otherwise it requests again without
        // the overlay.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (!NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);

                            }
                        }, 500);
                    } else {
                        requestNetData(false);
                    }
                }

            }
        }, 100);
    }


    /**
     * 添加view
     */
    private void addViews() {
        // Clears the container and inflates one section per group. gudingType is 2 on tab 0 and 0
        // on the others.
        parentView.removeAllViews();
        int i = 0;
        int gudingType = 0;
        if (mCurIndex == 0) {
            gudingType = 2;
        } else {
            gudingType = 0;
        }

        Logger.e("==============================" + listData.size());
        for (; i < listData.size(); ++i) {
            View view = inflater.inflate(
                    R.layout.st_ui_item_toolbar_grid, parentView, false);
            View childView = view.findViewById(R.id.item_section);
            TextView section_name = (TextView) childView
                    .findViewById(R.id.tv_section_name);
            TextView btnMore = (TextView) childView
                    .findViewById(R.id.tv_more);

            GridViewForScrollView gridView = (GridViewForScrollView) view
                    .findViewById(R.id.gv_tv_video);
            View divider_view = view.findViewById(R.id.item_divider);

            View operationView = view.findViewById(R.id.linear_item_toolbar_grid_operation);

            ImageView ivOpImage = (ImageView) view.findViewById(R.id.iv_item_toolbar_grid_image);
            TextView tvOpInfo = (TextView) view.findViewById(R.id.iv_item_toolbar_grid_info);
            TextView tvOpTitle = (TextView) view.findViewById(R.id.tv_item_toolbar_grid_title);
            TextView tvOpDetail = (TextView) view.findViewById(R.id.tv_item_toolbar_grid_introduction);

            final TvEntity tvEntity = listData.get(i);
            section_name.setText(tvEntity.getGroupName());
            Logger.e(tvEntity.getGroupName() + "=============" + tvEntity.getListType() + "," + gudingType);
            // A group is shown as a plain 3-column grid only when its type is 0 and its listType
            // differs from gudingType; every other group uses the header-card layout. For example,
            // on tab 0 a group with type 0 and listType 2 gets the header card, and on tab 1 so
            // does a group with listType 0.
            if (tvEntity.getType() == 0 && tvEntity.getListType() != gudingType) {
                btnMore.setVisibility(View.VISIBLE);
                operationView.setVisibility(View.GONE);

                final List<TvItemEntity> gridData = tvEntity.getTvItem();
                if (gridData != null && gridData.size() > 0) {
                    Logger.e("======111111111111111===================" + gridData.size());
                    gridView.setNumColumns(3);
                    // The adapter is built from the activity if one is attached, otherwise from
                    // the application context if that is an Activity. If neither holds, the grid
                    // is left without an adapter.
                    if (getActivity() != null) {
                        TvGridAdapter1 gridViewAdapter = new TvGridAdapter1(getActivity(), gridData, gridView, handler);
                        gridView.setAdapter(gridViewAdapter);
                    } else if (getApplicationContext() instanceof Activity) {
                        TvGridAdapter1 gridViewAdapter = new TvGridAdapter1((Activity) getApplicationContext(), gridData, gridView, handler);
                        gridView.setAdapter(gridViewAdapter);
                    }
                } else {
                    // An empty or null group still gets an adapter, given a null list.
                    Logger.e("======22222222222222===================null");
                    if (getActivity() != null) {
                        TvGridAdapter1 gridViewAdapter = new TvGridAdapter1(getActivity(), null, gridView, handler);
                        gridView.setAdapter(gridViewAdapter);
                    } else if (getApplicationContext() instanceof Activity) {
                        TvGridAdapter1 gridViewAdapter = new TvGridAdapter1((Activity) getApplicationContext(), null, gridView, handler);
                        gridView.setAdapter(gridViewAdapter);
                    }
                }
            } else {
                final List<TvItemEntity> operationData = tvEntity.getTvItem();
                if (operationData != null && operationData.size() > 0) {
                    // In the header-card layout the first item fills the card and the remaining
                    // items go into a 2-column grid.
                    gridView.setNumColumns(2);

                    operationView.setVisibility(View.VISIBLE);

                    // The header image is loaded only on the main thread, while the fragment is attached.
                    if (getActivity() != null && UIUtils.isRunInMainThread()) {
                        ImageLoaderFactory.getLoader().loadImageWithBigPic(getActivity(), tvEntity.getTvItem().get(0).getPicUrl(), ivOpImage, 0, 0, R.drawable.default_news_list_big_pic);
                    }
                    // The info line is hidden when the first item's info is null or empty.
                    if (StringUtils.isNullEmpty(tvEntity.getTvItem().get(0).getTvInfo())) {
                        tvOpInfo.setVisibility(View.GONE);
                    } else {
                        tvOpInfo.setVisibility(View.VISIBLE);
                        tvOpInfo.setText(tvEntity.getTvItem().get(0).getTvInfo());
                    }
                    tvOpTitle.setText(tvEntity.getTvItem().get(0).getTitle());
                    tvOpDetail.setText(tvEntity.getTvItem().get(0).getIntroduction());
                    // The header card passes listType 0. On tab 0 with an empty web URL this makes
                    // moviesDetailJumpPage show the ticket view.
                    operationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetailPage(tvEntity.getTvItem().get(0).getId(),
                                    tvEntity.getTvItem().get(0).getPicUrl(),
                                    tvEntity.getTvItem().get(0).getTitle(), tvEntity.getTvItem().get(0).getPlayWebUrl(), 0);
                        }
                    });

                    // "More" shows only when the group has at least 5 items, that is the header
                    // plus 4 grid items. INVISIBLE hides the button but keeps its layout space.
                    if (operationData.size() >= 5) {
                        btnMore.setVisibility(View.VISIBLE);
                    } else {
                        btnMore.setVisibility(View.INVISIBLE);
                    }

                    if (getActivity() != null && listData != null) {
                        // The items are copied so that removing the header item does not change
                        // the group's own list. For example, 5 items give 1 header card and 4 grid
                        // cells.
                        List<TvItemEntity> operationData1 = new ArrayList<>();
                        operationData1.addAll(tvEntity.getTvItem());
                        if (operationData1 != null && operationData1.size() > 0) {
                            operationData1.remove(0);
                            OperationGridAdapter gridViewAdapter = new OperationGridAdapter(getActivity(), operationData1, handler, 0);
                            gridView.setAdapter(gridViewAdapter);
                        } else {
                            OperationGridAdapter gridViewAdapter = new OperationGridAdapter(getActivity(), null, handler, 0);
                            gridView.setAdapter(gridViewAdapter);
                        }
                    }

                } else {
                    // A group with no items hides both the header card and "more", and its grid
                    // gets no adapter.
                    operationView.setVisibility(View.GONE);
                    btnMore.setVisibility(View.INVISIBLE);
                }
            }

            // Keeps the grids from taking focus away from the surrounding scroll container.
            gridView.setFocusable(false);
            gridView.clearFocus();

            // The last section has no divider under it.
            if (i == listData.size() - 1) {
                divider_view.setVisibility(View.GONE);
            }
            // The listener looks up listData by index when clicked, not when built. After a
            // refresh it therefore reads the group now at that position.
            final int finalI = i;
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMorePage(listData.get(finalI).getType(),
                            listData.get(finalI).getGroupName(), listData.get(finalI).getListType());
                }
            });

            parentView.addView(view);
        }
    }

    /**
     * Sends a "more" tap to the handler for the current tab, passing the group's type, name and
     * listType.
     */
    private void openMorePage(int mType, String pageTitle, int typeId) {
        switch (mCurIndex) {
            case 0:
                moviesMoreJumpPage(mType, pageTitle, typeId);
                break;
            case 1:
                tvMoreJumpPage(mType, pageTitle, typeId);
                break;
            case 2:
                zyMoreJumpPage(mType, pageTitle, typeId);
                break;
        }
    }

    /**
     * Does nothing when mType is 1. typeId 0 and 1 open VideoListActivity with that index. typeId
     * 2 opens the grid screen with type 3. Any other typeId opens TvMoreActivity with mType 0.
     */
    private void moviesMoreJumpPage(int mType, String pageTitle, int typeId) {

        if (mType != 1) {
            if (typeId == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                openActivity(VideoListActivity.class, bundle);
            } else if (typeId == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                openActivity(VideoListActivity.class, bundle);
            } else if (typeId == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("pageTitle", pageTitle);
                bundle.putInt("type", 3);
                openActivity(TvVideosGridAct.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("pageTitle", pageTitle);
                bundle.putInt("mType", 0);
                bundle.putInt("type_id", typeId);
                openActivity(TvMoreActivity.class, bundle);
            }
        }
    }

    /**
     * mType is ignored here. typeId 1 opens the grid screen with type 4; every other value opens
     * TvMoreActivity with mType 1.
     */
    private void tvMoreJumpPage(int mType, String pageTitle, int typeId) {
        if (typeId == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("pageTitle", pageTitle);
            bundle.putInt("type", 4);
            bundle.putInt("type_id", typeId);
            openActivity(TvVideosGridAct.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("pageTitle", pageTitle);
            bundle.putInt("mType", 1);
            bundle.putInt("type_id", typeId);
            openActivity(TvMoreActivity.class, bundle);
        }

    }

    /**
     * Always opens TvMoreActivity with mType 2 and the given typeId.
     */
    private void zyMoreJumpPage(int mType, String pageTitle, int typeId) {
        Bundle bundle = new Bundle();
        bundle.putString("pageTitle", pageTitle);
        bundle.putInt("mType", 2);
        bundle.putInt("type_id", typeId);
        openActivity(TvMoreActivity.class, bundle);
    }


    /**
     * listType only affects tab 0; the other tabs ignore it.
     */
    private void openDetailPage(int id, String url, String title, String webUrl, int listType) {
        switch (mCurIndex) {
            case 0:
                moviesDetailJumpPage(id, url, title, webUrl, listType);
                break;
            case 1:
                tvDetailJumpPage(id, url, title, webUrl);

                break;
            case 2:
                zyDetailJumpPage(id, url, title, webUrl);
                break;
        }
    }

    /**
     * With an empty web URL it opens the native detail screen, showing the ticket view only for
     * listType 0 or 1. With a non-empty URL it opens that URL in the web view screen instead.
     */
    private void moviesDetailJumpPage(int id, String url, String title, String webUrl, int listType) {
        if (StringUtils.isNullEmpty(webUrl)) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            if (listType == 0 || listType == 1) {
                mBundle.putBoolean("isShowTicketView", true);
            } else {
                mBundle.putBoolean("isShowTicketView", false);
            }
            openActivity(MovieDetailAct.class, mBundle);
        } else {
            WebViewActivity3.openActivity(getActivity(), webUrl);
        }
    }

    /**
     * Same rule as the movies path: an empty web URL opens the native detail screen, otherwise the
     * web view opens.
     */
    private void tvDetailJumpPage(int id, String url, String title, String webUrl) {
        if (StringUtils.isNullEmpty(webUrl)) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            openActivity(TvDetailActivity.class, mBundle);
        } else {
            WebViewActivity3.openActivity(getActivity(), webUrl);
        }

    }

    /**
     * Same rule, with VarietyDetailActivity as the native screen.
     */
    private void zyDetailJumpPage(int id, String url, String title, String webUrl) {
        if (StringUtils.isNullEmpty(webUrl)) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            openActivity(VarietyDetailActivity.class, mBundle);
        } else {
            WebViewActivity3.openActivity(getActivity(), webUrl);
        }

    }


    /**
     * Each request method pairs its endpoint with its own request identity, and that pair decides
     * which parser the response reaches.
     */
    private void moviesListRequest(boolean isInit) {
        if (isInit)
            loadingView.setVisibility(View.VISIBLE);
        loadRequestData("https://media-api.example/entertainmentremit/app/v1.1.0/movies/list", requestId);
        Logger.e("secondTabFrg----requestListData---url = https://media-api.example/entertainmentremit/app/v1.1.0/movies/list,requestId = " + requestId);
    }

    private void teleplayListRequest(boolean isInit) {
        if (isInit)
            loadingView.setVisibility(View.VISIBLE);
        loadRequestData("https://media-api.example/entertainmentremit/app/v1.1.0/teleplay/list", codeRequestTeleplay);
        Logger.e("secondTabFrg----requestListData---url11111111111111 = https://media-api.example/entertainmentremit/app/v1.1.0/teleplay/list,requestId = " + codeRequestTeleplay);
    }

    private void tvVarietyListRequest(boolean isInit) {
        if (isInit)
            loadingView.setVisibility(View.VISIBLE);
        loadRequestData("https://media-api.example/entertainmentremit/app/v1.1.0/varietys/listVariety", codeRequestVariety);
        Logger.e("secondTabFrg----requestListData---url11111111111111 = https://media-api.example/entertainmentremit/app/v1.1.0/varietys/listVariety,requestId = " + codeRequestVariety);
    }


    /**
     * Shared request path for all three tabs. Success starts the parser task that matches the
     * identity; failure and finish only adjust visibility.
     */
    private void loadRequestData(final String url, final String codeRequest) {
        AsyncTaskCallBack.getInstance().getRequest(getActivity(), url, codeRequest, true, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // At most one of these three comparisons can match, because the identities are
                // distinct strings.
                if (requestIdentity.equals(requestId)) {
                    new LoadDataTask().execute(jsonObject.toString());
                }
                if (requestIdentity.equals(codeRequestTeleplay)) {
                    new LoadDataTask1().execute(jsonObject.toString());
                }
                if (requestIdentity.equals(codeRequestVariety)) {
                    new LoadDataTask2().execute(jsonObject.toString());
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                // The error view appears only when nothing is on screen yet. A failed refresh
                // therefore keeps the old sections visible.
                if (listData == null || listData.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                refreshLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {
                // Runs after success or failure and hides any overlay still showing. On success
                // the sections are still waiting for the parser task and message 100.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * These overrides only delegate to the parent. Requests from loadRequestData report to their
     * own anonymous callback instead.
     */
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
    }


    /**
     * Parses the first tab's JSON on a background thread. onPostExecute then runs on the main
     * thread and hands the list to loadData. The two tasks below differ only in which TvListJson
     * method they call.
     */
    class LoadDataTask extends AsyncTask<String, Void, List<TvEntity>> {
        @Override
        protected List<TvEntity> doInBackground(String... params) {
            List<TvEntity> lists = TvListJson.instance(getActivity()).readMoviesJsonList(params[0]);
            return lists;
        }

        @Override
        protected void onPostExecute(List<TvEntity> lists) {
            loadData(lists);
        }
    }

    class LoadDataTask1 extends AsyncTask<String, Void, List<TvEntity>> {
        @Override
        protected List<TvEntity> doInBackground(String... params) {
            List<TvEntity> lists = TvListJson.instance(getActivity()).readMoviesJsonList1(params[0]);
            return lists;
        }

        @Override
        protected void onPostExecute(List<TvEntity> lists) {
            loadData(lists);
        }
    }


    class LoadDataTask2 extends AsyncTask<String, Void, List<TvEntity>> {
        @Override
        protected List<TvEntity> doInBackground(String... params) {
            List<TvEntity> lists = TvListJson.instance(getActivity()).readMoviesJsonList2(params[0]);
            return lists;
        }

        @Override
        protected void onPostExecute(List<TvEntity> lists) {
            loadData(lists);
        }
    }


    /**
     * Always stops the refresh spinner. A non-empty result replaces listData and schedules message
     * 100 after 500 ms. A null or empty result keeps the current data and only hides the overlay.
     */
    private void loadData(List<TvEntity> lists) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (lists != null && lists.size() > 0) {
            if (listData != null) {
                listData.clear();
            }
            listData.addAll(lists);
            handler.sendEmptyMessageDelayed(100, 500);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }


}
