/*
 * Shows a paged news list with pull-to-refresh, load-more and automatic loading at the bottom. The
 * view is inflated once and initData runs once, either restoring saved items and page or starting
 * with an empty adapter. On the first onActivityCreated, cached JSON for page 1 is parsed if
 * present; otherwise a network request is made. Each request is tagged with requestId, and only
 * matching callbacks are parsed off the main thread by LoadDataTask and applied in updateData. The
 * shared isRefresh flag and page counter decide whether a result replaces or appends, and how the
 * refresh layout is told to finish.
 */
package com.sd.yule.ui.fragment.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sd.yule.R;
import com.sd.yule.adapter.NewsAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.views.pullableview.PullableListView;
import com.sd.yule.common.views.refresh.PullToRefreshLayout;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.NewsListJson;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;
import com.sd.yule.ui.fragment.BaseHomeFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FirstFrg extends BaseHomeFragment {

    /**
     * Together with isPrepared, this makes initData run only on the first onCreateView; later
     * calls reuse the same view and adapter.
     */
    private boolean mHasLoadedOnce;
    private boolean isPrepared;
    /**
     * Mirrors the shown items: cleared on a successful refresh and appended after every non-empty
     * result.
     */
    protected ArrayList<NewsEntity> listsModles;
    private View mFragmentView;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private NewsAdapter mAdapter;
    private PullableListView mNewsListView;
    private PullToRefreshLayout ptrl;
    private View viewLoading;
    private boolean isFirstIn = true;
    /**
     * Identity of the request in flight, "NEWS_LIST_JSON_" plus the page number; callbacks
     * carrying any other identity are ignored.
     */
    private String requestId = "NEWS_LIST_JSON_";
    private int page = 1;
    /**
     * Load more only advances page while it is below this value, so no page beyond 200 is
     * requested.
     */
    private int totalPage = 200;
    // 判断是否是刷新操作！
    private boolean isRefresh = false;
    /**
     * Inflated in settingAdapter; added before appending a page and removed again at the end of
     * updateData.
     */
    private View footer;

    public static FirstFrg newInstance() {
        FirstFrg mFragment = new FirstFrg();
        return mFragment;
    }

    private void initViews() {
        ptrl = (PullToRefreshLayout) mFragmentView.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The load is posted to the current thread's looper, so the request starts after
                // the refresh callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                });
            }
        });
        viewLoading = mFragmentView.findViewById(R.id.view_refresh_listview_loading);
        viewLoading.setVisibility(View.VISIBLE);
        ((MainAct) getActivity()).setRefreshNewsCallback(new MainAct.RefreshNewsCallback() {
            @Override
            public void onRefreshNews() {
                if (listsModles != null && listsModles.size() > 0) {
                    // 判断是否是刷新或者加载效果正在上面！
                    if (ptrl.isLoading()) {
                        return;
                    }
                    if (mNewsListView.getFirstVisiblePosition() == 0) {
                        ptrl.autoRefresh();
                    } else {
                        mNewsListView.setSelection(0);// 位置发生变化后要执行操作，所以需要延迟
                        // 设置延迟操作
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ptrl.autoRefresh();
                            }
                        }, 100);
                    }
                }
            }
        });

        // Triggers automatic load-more when scrolling stops at the last row.
        mNewsListView.setOnScrollListener(new ListViewOnScrollListener());
    }

    private void setListener() {
        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeated taps are dropped. Items whose isLarger is 1 open the gallery by
                // news id, and all others open NewsDetailActivity with "news_id".
                if (ToolForGe.isFastDoubleClick()) {
                    return;
                }
                NewsEntity item = mAdapter.getItem(position);
                if (item.getIsLarger().intValue() == 1) {
                    NewsGalleryActivity.toGallery(getActivity(), item.getNewsId());
                } else {
                    Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("news_id", item.getNewsId());
                    mIntent.putExtras(mBundle);
                    getActivity().startActivity(mIntent);
                }

            }
        });
    }

    private void initData(Bundle savedInstanceState) {
        // Views and listeners are wired before an adapter is created and set.
        initViews();
        setListener();
        this.listsModles = new ArrayList<>();
        // On recreation, the saved "data" and "page" restore the list without a request, and the
        // loading view is hidden; for example, with a saved page of 3, the next load-more asks for
        // page 4.
        if (savedInstanceState != null) {
            List<NewsEntity> data = (ArrayList<NewsEntity>) savedInstanceState.getSerializable("data");
            page = savedInstanceState.getInt("page");
            if (data != null) {
                listsModles.addAll(data);
            }
            if (viewLoading.getVisibility() == View.VISIBLE) {
                viewLoading.setVisibility(View.GONE);
            }
            mAdapter = new NewsAdapter(mNewsListView, getActivity(), data);
            settingAdapter();
        } else {
            // With no saved state, the adapter starts without data until the first load arrives.
            mAdapter = new NewsAdapter(mNewsListView, getActivity(), null);
            settingAdapter();
        }
    }

    private void settingAdapter() {
        // Adding a footer before setAdapter makes the ListView wrap the adapter so footers can be
        // added later, as updateData does. It is removed at once so nothing shows initially.
        footer = View.inflate(getActivity(), R.layout.ht_listview_footer, null);
        mNewsListView.addFooterView(footer);
        mNewsListView.setAdapter(mAdapter);
        mNewsListView.removeFooterView(footer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, and later onCreateView calls return the same instance.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_refresh_listview, container, false);
            isPrepared = true;
        }

        if (mFragmentView != null) {
            if (isPrepared && !mHasLoadedOnce) {
                mHasLoadedOnce = true;
                initData(savedInstanceState);
            }
            return mFragmentView;
        } else {
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
            return mFragmentView;
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAdapter != null) {
            // Stores exactly what initData reads back on recreation.
            outState.putSerializable("data", (Serializable) mAdapter.getData());
            outState.putInt("page", page);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e("--------------------FirstFrg------onActivityCreated");

        // 加载数据
        if (isFirstIn) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    isFirstIn = false;
                    // A cached page-1 response is parsed as a refresh without any network request;
                    // without a cache, page 1 is fetched.
                    JSONObject jsonObject = AsyncTaskCallBack.getInstance().read(getActivity(), "NEWS_LIST_JSON_1");
                    if (jsonObject != null) {
                        isRefresh = true;
                        new LoadDataTask().execute(jsonObject.toString());
                    } else {
                        loadData(true);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("--------------------FirstFrg------oncreate执行");
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        super.onDestroyView();
    }

    /**
     * Parses the JSON string on a background thread and hands the list to updateData on the main
     * thread.
     */
    class LoadDataTask extends AsyncTask<String, Void, List<NewsEntity>> {
        @Override
        protected List<NewsEntity> doInBackground(String... params) {
            List<NewsEntity> lists = NewsListJson.instance(getActivity()).readJsonListModles(params[0]);
            return lists;
        }

        @Override
        protected void onPostExecute(List<NewsEntity> lists) {
            updateData(lists);
        }
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        // Drops responses for pages that are no longer current; for example, after page 2 is
        // requested, a late "NEWS_LIST_JSON_1" reply is ignored.
        if (requestIdentity.equals(requestId)) {
            new LoadDataTask().execute(jsonObject.toString());
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        // A failure goes through the same path as an empty result, so a refresh reports failure
        // and a load-more rolls page back.
        if (requestIdentity.equals(requestId)) {
            updateData(null);
        }
    }

    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {
        // Runs for every request identity and outcome, and hides whatever loading state ptrl is
        // showing.
        if (ptrl != null) {
            ptrl.stopLoading();
        }
        Logger.e("--------------------------FirstFrg-----callBackFinished---" + isSuccess + ",requestIdentity=" + requestIdentity);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean mIsRefresh) {
        isRefresh = mIsRefresh;
        // A refresh always restarts at page 1. A load-more increments page first, so the request
        // and its requestId use the new page.
        if (isRefresh) {
            page = 1;
            requestListData();
        } else {
            if (page < totalPage) {
                page++;
                requestListData();
            }
        }
    }

    private void requestListData() {
        // Both the identity and the query come from page; for example, page 3 gives
        // "NEWS_LIST_JSON_3" and pageNo=3.
        requestId = "NEWS_LIST_JSON_" + page;
        String url = "https://api.example/entertainmentremit/app/v1.1.1/news/list" + "?pageNo=" + page;
        this.requestData(url, requestId, true);
        Logger.e("FirstFrg----requestListData---url = " + url + ",requestId = " + requestId);
    }

    /**
     * 更新最新的新闻列表
     */
    private void updateData(List<NewsEntity> listsData) {
        Logger.e("FirstFrg----updateData---url = " + (listsData == null));
        // 如果是刷新，则数据需要替换
        if (isRefresh) {
            // On a refresh, a non-empty result clears listsModles, finishes with 0 and hides the
            // first-load view. An empty or null result finishes with 1 and leaves the old rows in
            // place.
            if (listsData != null && listsData.size() > 0) {
                listsModles.clear();
                ptrl.refreshFinish(0);
                if (viewLoading.getVisibility() == View.VISIBLE) {
                    viewLoading.setVisibility(View.GONE);
                }
            } else {
                ptrl.refreshFinish(1);
            }

        } else {
            if (listsData != null && listsData.size() > 0) {
                ptrl.loadmoreFinish(0);
            } else {
                // Undoes the increment from loadData so the same page is requested again; for
                // example, a failed page 4 brings page back to 3.
                page--;
                ptrl.loadmoreFinish(1);
            }
        }

        if (listsData != null && listsData.size() > 0) {
            if (mAdapter != null) {
                // 如果是刷新，则数据需要替换
                if (isRefresh) {
                    mNewsListView.requestLayout();
                    mAdapter.setData(listsData, true);// 替换数据
                } else {    // 加载更多
                    mNewsListView.addFooterView(footer);
                    if (page <= totalPage) {
                        mNewsListView.requestLayout();
                        mAdapter.setData(listsData, false);// 添加数据
                    }
                }
                listsModles.addAll(listsData);

            } else {
                Logger.e("FirstFrg NewsAdapter is null");
            }
        } else {
            Logger.e("FirstFrg NewsAdapter listsData is null(数据为空)");
        }

        // Whatever path was taken above, the footer is removed once the update finishes.
        if (mNewsListView.getFooterViewsCount() > 0) {
            mNewsListView.removeFooterView(footer);
        }

    }

    /**
     * Applies the same refresh and load-more finishing rules as updateData, driven by a success
     * flag instead of a list; a failed load-more also rolls page back.
     */
    private void stopLoad(boolean isSuccess) {
        if (isRefresh) {
            if (isSuccess) {
                listsModles.clear();
                ptrl.refreshFinish(0);
                if (viewLoading.getVisibility() == View.VISIBLE) {
                    viewLoading.setVisibility(View.GONE);
                }
            } else {
                ptrl.refreshFinish(1);
            }

        } else {
            if (isSuccess) {
                ptrl.loadmoreFinish(0);
            } else {
                page--;
                ptrl.loadmoreFinish(1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e("----------------------FirstFrg-------------onStop");
        // Hides any loading state still showing when the fragment stops.
        if (ptrl != null) {
            ptrl.stopLoading();
        }
    }

    private class ListViewOnScrollListener implements android.widget.AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {

            // 到底部自动加载
            if (scrollState == android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                    listView.getLastVisiblePosition() + 1 == listView.getCount()) {
                if (mNewsListView.canPullUp()) {
                    Logger.e("---------------------------------滑动到最底部了-----------");

                    // No extra load is started while one is already showing, so pages are not
                    // requested twice.
                    if (!ptrl.isLoading())// 加载效果没在显示
                    {
                        ptrl.autoLoad();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }

}
