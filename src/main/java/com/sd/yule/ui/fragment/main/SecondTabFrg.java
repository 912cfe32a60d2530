/*
 * A fragment that shows one of three category tabs, chosen by the index passed to newInstance. Per
 * the code's comments, index 0 is movies, 1 is teleplay and 2 is variety. lazyLoad or a
 * pull-to-refresh calls the inherited requestData, and results come back through callBackSuccess
 * or callBackFailed keyed by a request identity string. A background AsyncTask parses the JSON,
 * and loadDATA replaces listData and posts message 100, whose handler rebuilds one section view
 * per entry in addViews. Grid adapters send message 200 back through the same handler for item
 * clicks, and openDetailPage and openMorePage route each click by mCurIndex.
 */
package com.sd.yule.ui.fragment.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sd.yule.R;
import com.sd.yule.adapter.OperationGridAdapter;
import com.sd.yule.adapter.TvGridAdapter1;
import com.sd.yule.bean.TvEntity;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.db.Constants;
import com.sd.yule.support.http.json.TvListJson;
import com.sd.yule.ui.activity.VideoListActivity;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.sd.yule.ui.activity.detail.MovieDetailAct;
import com.sd.yule.ui.activity.detail.TvDetailActivity;
import com.sd.yule.ui.activity.detail.TvMoreActivity;
import com.sd.yule.ui.activity.detail.TvVideosGridAct;
import com.sd.yule.ui.activity.detail.VarietyDetailActivity;
import com.sd.yule.ui.fragment.BaseHomeFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description : 二级导航界面
 */
public class SecondTabFrg extends BaseHomeFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cached across onCreateView calls so the layout is inflated only once; later calls return the
     * same view after detaching it from its old parent.
     */
    private View mFragmentView;
    /**
     * Argument key written by newInstance and read once in onCreateView.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Stays -1 when no arguments were set; with -1 no switch case matches, so lazyLoad, onRefresh,
     * openDetailPage and openMorePage do nothing.
     */
    private int mCurIndex = -1;
    private RefreshLayout refreshLayout;
    private AVLoadingIndicatorView indicatorView;
    private LinearLayout parentView;
    private LayoutInflater rootInflater;
    private boolean isPrepared;//标志位，View已经初始化完成。
    /**
     * Set only by loadDATA or LoadingTask after a non-empty list arrives, so failed or empty
     * responses leave it false and the next lazyLoad requests again.
     */
    private boolean mHasLoadedOnce;//是否已被加载过一次，第二次就不再去请求数据了,mHasLoadedOnce 只有在数据正常加载状态才算被加载过

    /**
     * Sections currently shown. loadDATA replaces its contents, addViews reads it, and each "more"
     * button reads its entry by index only when clicked.
     */
    List<TvEntity> listData = new ArrayList<>();
    /**
     * handler 加载数据
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 100 rebuilds the sections, 200 is an item click sent by the grid adapters that were
            // given this handler, and 4040 ends a load-more.
            switch (msg.what) {
                case 100:
                    addViews();
                    break;
                case 200://item 跳转
                    int position = msg.arg1;
                    // The sender must put tv_id as an Integer in the message data; unboxing a
                    // missing value throws.
                    int tvId = (Integer) msg.getData().get("tv_id");
                    String url = (String) msg.getData().get("tv_url");
                    String title = (String) msg.getData().get("tv_title");
                    String webUrl = (String) msg.getData().get("tv_webUrl");
                    /**
                     * 详情页面跳转
                     */
                    openDetailPage(tvId, url, title, webUrl);
                    break;
                case 4040:
                    // Reapplies the same isLoadMore(2) value that initViews sets, then clears the
                    // loading state.
                    refreshLayout.isLoadMore(2);
                    refreshLayout.setLoading(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * These three identities are compared in callBackSuccess and callBackFailed to pick the parser
     * and the toast, so they must stay distinct.
     */
    private String requestId = "TV_MOVIES_LIST_JSON_";//电影
    private String codeRequestTeleplay = "TV_TELEPLAY_LIST_JSON_";//电视剧
    private String codeRequestVariety = "TV_VARIEIES_LIST_JSON_";//综艺

    /**
     * The index travels in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static SecondTabFrg newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        SecondTabFrg fragment = new SecondTabFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootInflater = inflater;
        // Inflation, index reading and view lookup happen only on the first call; later calls skip
        // straight to reusing mFragmentView.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_main_second_tab, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            // Set before initViews so that lazyLoad, which returns early while this is false, can
            // start the request once the views exist.
            isPrepared = true;
            initViews();
        }
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();//onCreateView中的return view不能是一个已经存在parent，否则就会出错,所以，需要我们手动把上次加载过的该布局给移除掉
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e("--------------------SecondTabFrg------onActivityCreated");
        // initData has an empty body, so loading starts only from lazyLoad or onRefresh.
        initData();
    }

    private void initData() {
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        Logger.e("--------------------SecondTabFrg------lazyLoad");
        // Returns when the views are not ready yet or when data has already loaded, so each tab
        // requests at most once through this path after a successful load.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        } else {
            // Each index starts its own request; the response is matched back by the identity
            // string passed to requestData.
            switch (mCurIndex) {
                case 0://电影
                    moviesListRequest();
                    break;
                case 1://电视剧
                    teleplayListRequest();
                    break;
                case 2://综艺
                    tvVarietyListRequest();
                    break;
            }
        }
    }

    /**
     * Posts message 100 rather than calling addViews directly, so the rebuild runs later on the
     * handler's thread after the container is made visible.
     */
    private void setView() {
        refreshLayout.setVisibility(View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(100));
    }

    @Override
    public void onDestroyView() {
        // Detaching here lets the cached mFragmentView be handed back by the next onCreateView
        // without a "child already has a parent" error.
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
        Logger.e("Fragment------secondTabFrg", "----------------onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Glide memory cache is cleared only when this runs on the main thread.
        if (UIUtils.isRunInMainThread()) {
            Glide.get(MyApplication.getInstance()).clearMemory();//  在 UI 线程中清理内存
        }
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);
        // Configure the refreshing colors
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Same value that message 4040 sets again after a load-more.
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
        indicatorView = (AVLoadingIndicatorView) mFragmentView.findViewById(R.id.avloadingIndicatorView);
        parentView = (LinearLayout) mFragmentView.findViewById(R.id.fragment4_linear);
    }

    @Override
    public void onRefresh() {
        // Waits 100 ms before acting; the getActivity check skips all work if the fragment is no
        // longer attached by then.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // When offline, no request is sent: a toast shows for 1200 ms and the spinner
                    // is stopped 500 ms later.
                    if (!NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    } else {
                        // When online, the tab's request is sent again; the spinner stops in
                        // loadDATA or callBackFailed.
                        switch (mCurIndex) {
                            case 0://电影
                                moviesListRequest();
                                break;
                            case 1://电视剧
                                teleplayListRequest();
                                break;
                            case 2://综艺
                                tvVarietyListRequest();
                                break;
                        }
                    }
                }
            }
        }, 100L);
    }

    private void addViews() {
        // Every rebuild starts from an empty container, so sections are never duplicated across
        // refreshes.
        parentView.removeAllViews();//清空线性布局
        // The listType that marks a section as operation data on this tab: 2 for movies, 0 for the
        // other tabs.
        int gudingType;
        /**
         * 电影的固定运营 listType 为 2，其他为 0
         */
        if (mCurIndex == 0) {
            gudingType = 2;
        } else {
            gudingType = 0;
        }
        for (int i = 0; i < listData.size(); i++) {
            View view = rootInflater.inflate(R.layout.st_ui_item_toolbar_grid, parentView, false);
            View childView = view.findViewById(R.id.item_section);
            TextView section_name = (TextView) childView.findViewById(R.id.tv_section_name);
            TextView btnMore = (TextView) childView.findViewById(R.id.tv_more);
            GridViewForScrollView gridView = (GridViewForScrollView) view.findViewById(R.id.gv_tv_video);
            View divider_view = view.findViewById(R.id.item_divider);

            // 运营图片
            View operationView = view.findViewById(R.id.linear_item_toolbar_grid_operation);
            ImageView ivOpImage = (ImageView) view.findViewById(R.id.iv_item_toolbar_grid_image);
            TextView tvOpInfo = (TextView) view.findViewById(R.id.iv_item_toolbar_grid_info);
            TextView tvOpTitle = (TextView) view.findViewById(R.id.tv_item_toolbar_grid_title);
            TextView tvOpDetail = (TextView) view.findViewById(R.id.tv_item_toolbar_grid_introduction);

            final TvEntity tvEntity = listData.get(i);
            section_name.setText(tvEntity.getGroupName());
            // A section is plain only when type is 0 and listType differs from gudingType. On the
            // movies tab, type 0 with listType 1 is plain, while type 0 with listType 2, or any
            // type other than 0, takes the operation layout.
            if (tvEntity.getType() == 0 && tvEntity.getListType() != gudingType) {//不是运营数据
                // more 显示，gridview 3列
                btnMore.setVisibility(View.VISIBLE);
                operationView.setVisibility(View.GONE);
                gridView.setNumColumns(3);
                if (getActivity() != null && listData != null) {
                    TvGridAdapter1 gridViewAdapter = new TvGridAdapter1(getActivity(), tvEntity.getTvItem(), gridView, handler);
                    gridView.setAdapter(gridViewAdapter);
                }
            } else {//运营推荐数据
                List<TvItemEntity> operationData = tvEntity.getTvItem();
                // With at least one item, the first item fills the large operation card and the
                // rest fill a 2-column grid.
                if (operationData != null && operationData.size() > 0) {
                    // 第一项显示为运营图片，其余 gridview 2列
                    gridView.setNumColumns(2);
                    operationView.setVisibility(View.VISIBLE);
                    //取第一组数据
                    if (UIUtils.isRunInMainThread()) {
                        ImageLoaderFactory.getLoader().loadImageWithBigPic(mContext, tvEntity.getTvItem().get(0).getPicUrl(), ivOpImage, 0, 0);
                    }
                    if (StringUtils.isNullEmpty(tvEntity.getTvItem().get(0).getTvInfo())) {
                        tvOpInfo.setVisibility(View.GONE);
                    } else {
                        tvOpInfo.setVisibility(View.VISIBLE);
                        tvOpInfo.setText(tvEntity.getTvItem().get(0).getTvInfo());
                    }
                    tvOpTitle.setText(tvEntity.getTvItem().get(0).getTitle());
                    tvOpDetail.setText(tvEntity.getTvItem().get(0).getIntroduction());
                    operationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转详情
                            openDetailPage(tvEntity.getTvItem().get(0).getId(), tvEntity.getTvItem().get(0).getPicUrl(),
                                    tvEntity.getTvItem().get(0).getTitle(), tvEntity.getTvItem().get(0).getPlayWebUrl());
                        }
                    });
                    // The "more" button appears with five or more items, for example five items
                    // giving one card plus four grid cells in two rows. With fewer items it stays
                    // INVISIBLE, which keeps its space in the header.
                    if (operationData.size() >= 5) {//有好几组
                        btnMore.setVisibility(View.VISIBLE);
                    } else {
                        btnMore.setVisibility(View.INVISIBLE);
                    }

                    if (getActivity() != null && listData != null) {
                        // Copies the item list into a new list so that removing the first item,
                        // which is already shown in the card, leaves the entity's own list
                        // unchanged.
                        List<TvItemEntity> operationData1 = new ArrayList<>();
                        operationData1.addAll(tvEntity.getTvItem());
                        if (operationData1 != null && operationData1.size() > 0) {
                            operationData1.remove(0);
                            OperationGridAdapter gridViewAdapter = new OperationGridAdapter(getActivity(), operationData1, handler, 0);
                            gridView.setAdapter(gridViewAdapter);
                        }
                    }
                } else {
                    // With a null or empty item list, the card and "more" button are hidden and
                    // the grid gets an adapter built with a null list.
                    operationView.setVisibility(View.GONE);
                    btnMore.setVisibility(View.INVISIBLE);
                    OperationGridAdapter gridViewAdapter = new OperationGridAdapter(getActivity(), null, handler, 0);
                    gridView.setAdapter(gridViewAdapter);
                }
            }
            // Applied to every section's grid, in both the plain and the operation branch.
            gridView.setFocusable(false);
            gridView.clearFocus();
            // Only the last section hides its bottom divider.
            if (i == listData.size() - 1) {//最后一项
                divider_view.setVisibility(View.GONE);
            }
            // The listener captures the index rather than the entity, so a click after a refresh
            // reads whatever section now sits at that position in listData.
            final int finalI = i;
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到另外界面
                    openMorePage(listData.get(finalI).getType(), listData.get(finalI).getGroupName(), listData.get(finalI).getListType());
                }
            });
            parentView.addView(view);
        }
    }

    //更多按钮跳转 ：mType 为 1 时是三维，不跳转
    private void openMorePage(int mType, String pageTitle, int typeId) {
        // Routes by the current tab, so the same group fields open different pages on each tab.
        switch (mCurIndex) {
            case 0://电影
                moviesMoreJumpPage(mType, pageTitle, typeId);
                break;
            case 1://电视剧
                tvMoreJumpPage(mType, pageTitle, typeId);
                break;
            case 2://综艺
                zyMoreJumpPage(mType, pageTitle, typeId);
                break;
        }
    }

    //电影：列表页面跳转
    private void moviesMoreJumpPage(int mType, String pageTitle, int typeId) {
        /**
         * 电影的不用跳转三维的页面
         */
        if (mType == 1) {//三维运营

        } else {//二维运营
            // Movies tab: typeId 0 and 1 open VideoListActivity with that same index; 2, which is
            // the movies gudingType, opens TvVideosGridAct with type 3; any other value opens
            // TvMoreActivity with mType 0 and the typeId.
            if (typeId == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                openActivity(VideoListActivity.class, bundle);
            } else if (typeId == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                openActivity(VideoListActivity.class, bundle);
            } else if (typeId == 2) {//运营推荐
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

    //电视剧：列表页面跳转
    private void tvMoreJumpPage(int mType, String pageTitle, int typeId) {
        // As on the other tabs, mType 1 does nothing, so the button gives no response for such
        // sections.
        if (mType == 1) {//三维运营

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("pageTitle", pageTitle);
            // The movies, teleplay and variety tabs share TvMoreActivity and are told apart by
            // mType 0, 1 and 2 respectively.
            bundle.putInt("mType", 1);
            bundle.putInt("type_id", typeId);
            openActivity(TvMoreActivity.class, bundle);
        }
    }

    //综艺：列表页面跳转
    private void zyMoreJumpPage(int mType, String pageTitle, int typeId) {
        if (mType == 1) {//三维运营

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("pageTitle", pageTitle);
            bundle.putInt("mType", 2);
            bundle.putInt("type_id", typeId);
            openActivity(TvMoreActivity.class, bundle);
        }
    }

    //详情跳转
    private void openDetailPage(int id, String url, String title, String webUrl) {
        // Called both from message 200 and from the operation card's click listener; an unknown
        // index opens nothing.
        switch (mCurIndex) {
            case 0://电影
                moviesDetailJumpPage(id, url, title, webUrl);
                break;
            case 1://电视剧
                tvDetailJumpPage(id, url, title, webUrl);
                break;
            case 2://综艺
                zyDetailJumpPage(id, url, title, webUrl);
                break;
        }
    }

    //电影：详情页面跳转
    private void moviesDetailJumpPage(int id, String url, String title, String webUrl) {
        // A null or empty webUrl opens the native detail page with id, picture URL and title; any
        // other value opens the web page instead and ignores the other fields.
        if (StringUtils.isNullEmpty(webUrl)) {//跳到详情首页
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            openActivity(MovieDetailAct.class, mBundle);
        } else {//运营跳到H5播放页面
            WebViewActivity3.openActivity(getActivity(), webUrl);
        }
    }

    //电视剧：详情页面跳转
    private void tvDetailJumpPage(int id, String url, String title, String webUrl) {
        // Same rule as for movies, but the native page is TvDetailActivity.
        if (StringUtils.isNullEmpty(webUrl)) {//跳到详情首页
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            openActivity(TvDetailActivity.class, mBundle);
        } else {//运营跳到H5播放页面
            WebViewActivity3.openActivity(getActivity(), webUrl);
        }
    }

    //综艺：详情页面跳转
    private void zyDetailJumpPage(int id, String url, String title, String webUrl) {
        // Same rule again, with VarietyDetailActivity as the native page.
        if (StringUtils.isNullEmpty(webUrl)) {//跳到详情首页
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            openActivity(VarietyDetailActivity.class, mBundle);
        } else {//运营跳到H5播放页面
            WebViewActivity3.openActivity(getActivity(), webUrl);
        }
    }

    /**
     * 电影分类列表数据请求
     */
    private void moviesListRequest() {
        // The loading indicator is shown after the request is issued and is hidden again in
        // loadDATA or callBackFailed.
        requestData("https://api.example/entertainmentremit/app/v1.1.0/movies/list", requestId, true);
        Logger.e("secondTabFrg----requestListData---url = https://api.example/entertainmentremit/app/v1.1.0/movies/list,requestId = " + requestId);
        indicatorView.setVisibility(View.VISIBLE);
    }

    /**
     * 电视剧分类列表数据请求
     */
    private void teleplayListRequest() {
        requestData("https://api.example/entertainmentremit/app/v1.1.0/teleplay/list", codeRequestTeleplay, true);
        Logger.e("secondTabFrg----requestListData---url11111111111111 = https://api.example/entertainmentremit/app/v1.1.0/varietys/listVariety,requestId = " + codeRequestTeleplay);
        indicatorView.setVisibility(View.VISIBLE);
    }

    /**
     * 综艺分类列表数据请求
     */
    private void tvVarietyListRequest() {
        requestData("https://api.example/entertainmentremit/app/v1.1.0/varietys/listVariety", codeRequestVariety, true);
        Logger.e("secondTabFrg----requestListData---url11111111111111 = https://api.example/entertainmentremit/app/v1.1.0/varietys/listVariety,requestId = " + codeRequestVariety);
        indicatorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        // Each known identity starts its own parser task on the JSON text; any other identity is
        // handled only by the superclass.
        super.callBackSuccess(jsonObject, requestIdentity);
        if (requestIdentity.equals(requestId)) {//电影--json数据解析
            // A new AsyncTask is needed for every response, because an AsyncTask instance can be
            // executed only once.
            new LoadDataTask().execute(jsonObject.toString());
        }
        if (requestIdentity.equals(codeRequestTeleplay)) {//电视剧
            new LoadDataTask1().execute(jsonObject.toString());
        }
        if (requestIdentity.equals(codeRequestVariety)) {//综艺
            new LoadDataTask2().execute(jsonObject.toString());
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        // The indicator is hidden for any failed identity, but the toast and spinner stop happen
        // only for the three identities used here.
        indicatorView.setVisibility(View.GONE);
        if (requestIdentity.equals(requestId)) {//电影
            AppToast.showShortToast("获取电影数据失败!");
            // Only the loading indicator and the pull spinner are stopped. listData and the views built from it are left
            // as they are.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (requestIdentity.equals(codeRequestTeleplay)) {//电视剧
            AppToast.showShortToast("获取电视剧数据失败!");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (requestIdentity.equals(codeRequestVariety)) {//综艺
            AppToast.showShortToast("获取综艺数据失败!");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 解析服务数据并刷新界面
     *
     * @param lists
     */
    private void loadDATA(List<TvEntity> lists) {
        // Runs on the main thread from onPostExecute, so it can touch views directly.
        indicatorView.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // A null or empty result keeps the current sections and leaves mHasLoadedOnce unchanged,
        // so the next lazyLoad requests again.
        if (lists != null && lists.size() > 0) {
            if (listData != null) {
                listData.clear();
            }
            // Replaces the contents of the existing list instead of swapping the reference, which
            // keeps the same list that the "more" listeners read.
            listData.addAll(lists);
            setView();
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
            }
        }
    }

    //电影数据加载
    class LoadDataTask extends AsyncTask<String, Void, List<TvEntity>> {
        /**
         * Parsing runs on a background thread; only onPostExecute, which runs on the main thread,
         * hands the result to loadDATA.
         */
        @Override
        protected List<TvEntity> doInBackground(String... params) {
            // 获取最新数据
            List<TvEntity> lists = TvListJson.instance(getActivity()).readMoviesJsonList(params[0]);
            // 返回最新数据
            return lists;
        }

        @Override
        protected void onPostExecute(List<TvEntity> lists) {
            loadDATA(lists);
        }
    }

    //电视剧数据加载
    class LoadDataTask1 extends AsyncTask<String, Void, List<TvEntity>> {
        /**
         * Same flow as LoadDataTask, but uses the teleplay parser readMoviesJsonList1.
         */
        @Override
        protected List<TvEntity> doInBackground(String... params) {
            // 获取最新数据
            List<TvEntity> lists = TvListJson.instance(getActivity()).readMoviesJsonList1(params[0]);
            // 返回最新数据
            return lists;
        }

        @Override
        protected void onPostExecute(List<TvEntity> lists) {
            loadDATA(lists);
        }
    }

    //综艺数据加载
    class LoadDataTask2 extends AsyncTask<String, Void, List<TvEntity>> {
        /**
         * Same flow again, using the variety parser readMoviesJsonList2.
         */
        @Override
        protected List<TvEntity> doInBackground(String... params) {
            // 获取最新数据
            List<TvEntity> lists = TvListJson.instance(getActivity()).readMoviesJsonList2(params[0]);
            // 返回最新数据
            return lists;
        }

        @Override
        protected void onPostExecute(List<TvEntity> lists) {
            loadDATA(lists);
        }
    }

    /**
     * Fills listData from Constants instead of from the network, after a fixed delay; only indices
     * 1 and 2 are handled.
     */
    private class LoadingTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            indicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Waits 2000 ms before reading data, with the indicator shown from onPreExecute
                // until onPostExecute.
                Thread.sleep(2000);
                switch (mCurIndex) {
                    case 1://电视剧
                        // Unlike loadDATA, this replaces the listData reference itself and does so
                        // off the main thread; for index 0 or -1 the list is left as it was.
                        listData = Constants.getVideoListData2();
                        break;
                    case 2://热播综艺
                        listData = Constants.getVideoListData3();
                        break;
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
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
            // Rebuilds and marks the tab as loaded only when the list is non-null and non-empty;
            // otherwise only the indicator is hidden.
            if (listData != null && listData.size() > 0) {
                setView();
                mHasLoadedOnce = true;
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

}
