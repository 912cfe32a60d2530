/*
 * Shows the signed-in user's favorited news as a paged list with pull-to-refresh and load-more.
 * initView inflates and caches the root view, initFindViewById wires the refresh layout, and
 * initData starts the first load only once the view is prepared and nothing has loaded yet.
 * loadData sets the page and the refresh/append mode, and requestListData sends a request tagged
 * with requestId. Responses go through updateData, which resets or appends both collectionListData
 * and the adapter. That list must stay aligned with the adapter rows, because item clicks and the
 * load-more guard both read it.
 */
package com.sd.yule.ui.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;

import com.sd.yule.R;
import com.sd.yule.adapter.NewsAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.NewsListJson;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏标签页
 */
public class MyFavoritesFrg1 extends BaseDetailFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Bundle key under which newInstance stores the index argument.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    private View mFragmentView;
    private ListView mListView;
    private View loadingView;//加载中view
    private View errorView;//加载失败view
    private RefreshLayout refreshLayout;
    private NewsAdapter mCollectAdapter;
    /**
     * Mirrors the rows shown by the adapter, so a clicked position indexes straight into it;
     * onLoad also reads its size.
     */
    List<NewsEntity> collectionListData = new ArrayList<>();//收藏数据列表
    Platform plat;
    private LayoutInflater rootInflater;
    /**
     * Set when a load-more returns an empty page, which blocks further onLoad calls; a successful
     * refresh clears it.
     */
    private boolean isLoadBottom = false;
    /**
     * Sent as pageNo: a refresh resets it to 1, a load-more increments it before the request, and
     * a failed load-more decrements it back.
     */
    private int page = 1;//页码
    /**
     * Mode of the latest request; the callbacks read it to choose between replacing and appending.
     */
    private boolean isRefresh = false;//是否下拉刷新
    /**
     * Together with isPrepared, gates initData so the first load runs once, after the view exists.
     */
    private boolean mHasLoadedOnce;//数据是否加载过
    private boolean isPrepared;//View是否初始化
    /**
     * Tag of the most recent request, for example "MyFavorites_News_3" for page 3; replies
     * carrying any other tag are ignored, so an older page's answer is not applied.
     */
    private String requestId;//网络请求标识

    public static MyFavoritesFrg1 newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        MyFavoritesFrg1 fragment = new MyFavoritesFrg1();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The page name passed to onPageStart must match the one passed to onPageEnd in onPause so the
     * analytics pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("FrgMyFavorites1");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgMyFavorites1");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates only on the first call and reuses the cached view afterwards. A view can have just
     * one parent, so it is detached from any old parent before being returned. isPrepared is set
     * here so that initData may proceed.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        rootInflater = inflater;
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_refresh_listview, container, false);
            getArguments();
            isPrepared = true;
        }
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void initFindViewById(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Load-more mode value 2; onLoad switches it to 1 before a delayed load, an empty
        // load-more page sets 0, and a null page sets 2 again.
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        errorView = view.findViewById(R.id.loading_error_view);
        loadingView = view.findViewById(R.id.view_frg_common_loading);
        mListView = (ListView) view.findViewById(R.id.frg_common_refresh_lv);
    }

    /**
     * Returns early unless the view is built and no data has loaded yet. The list is set INVISIBLE
     * rather than GONE, so it keeps its layout while the loading view covers it; page 1 is then
     * requested.
     */
    @Override
    public void initData() {
        Logger.e("-----------------------FilmsListFragment------initData()---" + isPrepared + ",mHasLoad = " + mHasLoadedOnce);
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        initAdapter();
        loadingView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.INVISIBLE);
        loadData(true);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPage(position);
            }
        });
        // A tap on the error view retries from page 1 and restores the same loading state that
        // initData sets.
        errorView.setOnClickListener(new View.OnClickListener() {//点刷新
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.INVISIBLE);
                loadData(true);
            }
        });
    }

    /**
     * 避免产生重叠View
     */
    @Override
    public void onDestroyView() {
        // Detaches the cached view so that the next initView does not find it still attached to
        // the old container.
        if (null != mFragmentView) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // After 200 ms the spinner is cleared first; if offline, a poor-network toast is shown and
        // no request is sent, otherwise page 1 is reloaded.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_poor), 1200);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    return;
                }
                loadData(true);
            }
        }, 200);
    }

    /**
     * Skips the load when offline, when the end has been reached, or when fewer than 20 items are
     * held. For example, with 15 items it returns here, so load-more starts only once at least 20
     * rows are present.
     */
    @Override
    public void onLoad() {
        if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
            return;
        }
        if (isLoadBottom) {
            return;
        }
        if (collectionListData == null || collectionListData.size() < 20) {
            return;
        }
        refreshLayout.isLoadMore(1);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    return;
                }
                loadData(false);
            }
        }, 200);
    }

    private void initAdapter() {
        // Starts with null data; rows arrive later through setData in updateData.
        mCollectAdapter = new NewsAdapter(mListView, getActivity(), null);
        mListView.setAdapter(mCollectAdapter);
    }

    /**
     * 打开新闻页面
     *
     * @param itemIndex
     */
    private void openPage(int itemIndex) {
        JumpDeatailPage(itemIndex);
    }

    /**
     * 跳转Detail页
     *
     * @param itemIndex
     */

    private void JumpDeatailPage(int itemIndex) {
        try {
            // The fast-double-click check stops repeated taps from opening the page twice; the
            // catch logs instead of crashing if get() throws, for example on a position past the
            // list end.
            if (!ToolForGe.isFastDoubleClick()) {
                NewsEntity mEntity = collectionListData.get(itemIndex);
                // An item whose getIsLarger() is 1 opens the gallery; every other item opens the
                // detail screen with news_id and the source-page key.
                if (mEntity.getIsLarger() == 1) {//大图新闻
                    NewsGalleryActivity.toGallery(getActivity(), mEntity.getNewsId());
                } else {//普通新闻
                    Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("news_id", mEntity.getNewsId());
                    mBundle.putString(NewsDetailActivity.fromPageKey, "CommonListActivity");
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MyFravoritesFrg----jumpDetailPage---e == " + e.toString());
        }
    }

    /**
     * 加载数据
     */
    private void loadData(boolean mIsRefresh) {
        this.isRefresh = mIsRefresh;
        if (isRefresh) {
            page = 1;
            requestListData();
        } else {
            page++;
            requestListData();
        }
    }

    /**
     * 请求列表数据
     */
    private void requestListData() {
        // Rebuilds the tag each time, so only the reply to this latest request passes the equality
        // checks in the callbacks.
        requestId = "MyFavorites_News_" + page;
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
        String url = "https://app-server.example/entertainmentremit/app/v1.1.0/user/collection/" + accessToken + "?pageNo=" + page + "&typeId=0";
        AsyncTaskCallBack.getInstance().getRequest(mContext, url, requestId, true, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // Parses and applies the reply only if it carries the latest tag.
                if (requestIdentity.equals(requestId)) {
                    List<NewsEntity> lists = NewsListJson.instance(getActivity()).readJsonListModles(jsonObject.toString());
                    updateData(lists);
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                    // Rolls back a failed load-more so the next attempt asks for the same page
                    // again: a failed request for page 3 sets the page back to 2.
                    if (!isRefresh) {
                        page--;
                    }
                    refreshLayout.setLoading(false);
                    if (isRefresh && collectionListData == null || collectionListData.size() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    // Leaves the loading state by showing the list and hiding the loading view.
                    if (refreshLayout.getVisibility() != View.VISIBLE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });
        // Logs the URL with the access token masked.
        Logger.e("url = https://app-server.example/entertainmentremit/app/v1.1.0/user/collection/***?pageNo=" + page + "&typeId=0");
    }

    /**
     * Fragment-level success handler; it applies the same tag check and parse-then-update path as
     * the request's own callback.
     */
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        if (requestIdentity.equals(requestId)) {
            Logger.e("----------------11111111111json----" + jsonObject.toString());
            List<NewsEntity> lists = NewsListJson.instance(getActivity()).readJsonListModles(jsonObject.toString());
            updateData(lists);
        }
    }

    /**
     * Fragment-level failure handler; it runs only for the latest tag and leaves the loading state
     * the same way the request callback does.
     */
    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals(requestId)) {
            if (isRefresh && collectionListData == null || collectionListData.size() == 0) {
                errorView.setVisibility(View.VISIBLE);
            }
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新数据
     */
    private void updateData(List<NewsEntity> listsData) {
        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
        if (isRefresh) {//下拉刷新
            isLoadBottom = false;
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            // On a null refresh result, a generic failure toast is shown if the device is
            // connected and a poor-network toast otherwise; existing rows are kept.
            if (listsData == null) {
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "刷新失败!请重试", 1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            } else {
                // A successful refresh empties the backing list before the new page is appended
                // below; the adapter is cleared only when the new page has items.
                collectionListData.clear();
                if (listsData.size() > 0) {
                    mCollectAdapter.clear();
                }
            }
            // The indicator changes are posted to the view's message queue instead of being run
            // inline.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setLoading(false);
                }
            });
        }

        if (listsData != null && listsData.size() >= 0) {
            if (mCollectAdapter != null) {
                // A refresh and a load-more pass different flags to setData; the new page is
                // always appended to collectionListData afterwards, which keeps it aligned with
                // the adapter rows.
                if (isRefresh) {
                    mListView.requestLayout();
                    mCollectAdapter.setData(listsData, true);
                } else {
                    // An empty load-more page marks the end: isLoadBottom becomes true and the
                    // mode becomes 0, so onLoad returns early until a refresh resets the flag.
                    if (listsData.size() == 0) {
                        isLoadBottom = true;
                        refreshLayout.isLoadMore(0);
                    } else {
                        mListView.requestLayout();
                        mCollectAdapter.setData(listsData, false);
                    }
                }
                collectionListData.addAll(listsData);
            } else {
                // If no adapter exists yet, one is built directly over collectionListData after
                // the page is appended.
                collectionListData.addAll(listsData);
                mCollectAdapter = new NewsAdapter(mListView, getActivity(), collectionListData);
                mListView.setAdapter(mCollectAdapter);
                Logger.e("FirstFrg NewsAdapter is null");
            }
        } else {
            // A null page puts the load-more mode back to 2.
            refreshLayout.isLoadMore(2);
            Logger.e("MyFavoritesFrg1 Adapter listsData is null(数据为空)");
        }
    }

    /**
     * Leaves the loading state and marks data as loaded, the same steps the success and failure
     * paths perform.
     */
    private void loadFinish() {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }
}
