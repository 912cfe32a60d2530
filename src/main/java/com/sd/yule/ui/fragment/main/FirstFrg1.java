/*
 * Shows a pull-to-refresh list of news: the first refresh reads cached page 1, or fetches page 1
 * from the network and caches it, and later refreshes fetch random recommendations. `onCreateView`
 * builds the view and wiring once, and `ListViewHelper` pulls data from the inner
 * `NewsDataSource`. That source reads and writes fragment state shared with the UI callbacks:
 * `isFirstIn`, `isHasNewsCache`, `allCachePage` and `mContext`. After a refresh ends, a banner
 * slides in with the result count and `isRefreshComplete` blocks further auto-refreshes until it
 * slides out. Item clicks open a detail or gallery screen and mark the news as read in the
 * background.
 */
package com.sd.yule.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sd.refreshlib.pulltorefresh.library.PullToRefreshListView;
import com.sd.refreshlib.view.listviewhelper.IDataAdapter;
import com.sd.refreshlib.view.listviewhelper.IDataSource;
import com.sd.refreshlib.view.listviewhelper.ListViewHelper;
import com.sd.refreshlib.view.listviewhelper.OnStateChangeListener;
import com.sd.yule.R;
import com.sd.yule.adapter.HomeNewsAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.manager.UpdateNewsCommentsManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.helper.ListLoadViewFactory;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.HttpUtils;
import com.sd.yule.support.http.json.NewsListJson;
import com.sd.yule.support.task.MyAsyncTask;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;
import com.sd.yule.ui.fragment.BaseHomeFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Registers itself with `UpdateNewsCommentsManager`, so comment count changes arrive in
 * `onUpdateNum` and update the row at the last clicked position.
 */
public class FirstFrg1 extends BaseHomeFragment implements UpdateNewsCommentsManager.UpdateCommentsNumListener {
    /**
     * `isPrepared` and `mHasLoadedOnce` together make `onCreateView` run `initData` only the first
     * time, because the inflated view is kept and reused.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private View mFragmentView;
    private HomeNewsAdapter mAdapter;
    private ListViewHelper<List<NewsEntity>> listViewHelper;

    private PullToRefreshListView mNewsListView;
    /** 刷新成功后显示的提示View */
    private TextView mSuccessView;

    /**
     * Stays true until a refresh ends with non-empty adapter data; while true, `refreshNews` loads
     * cache or network page 1 instead of recommendations.
     */
    private boolean isFirstIn = true;
    /**
     * Raw list position of the last clicked item, or -1 before any click; `onUpdateNum` and
     * `SetReadFlagTask` act on it.
     */
    private int listPos = -1;
    /**
     * 是否刷新完成，若刷新完成，那么才能进行自动刷新
     */
    boolean isRefreshComplete = true;
    /** 记录首次加载是否读取了缓存的新闻数据，若是则首次加载后自动刷新 */
    private boolean isHasNewsCache = false;
    /** 总共缓存的页数 */
    private int allCachePage = 0;
    /** 保存状态时写入的页码 */
    private int page = 1;

    public static FirstFrg1 newInstance() {
        FirstFrg1 mFragment = new FirstFrg1();
        return mFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        // Computed only once, here; `NewsDataSource.isJudgeNet` compares the next cache page
        // against it to choose between cache and network.
        allCachePage = MyApplication.getNewsListDao().queryAllPage(NetUtils.isConnected(mContext));
        UpdateNewsCommentsManager.with(getActivity()).registerListener(FirstFrg1.this);
        // The factory is set statically before the helper below is constructed.
        ListViewHelper.setLoadViewFractory(new ListLoadViewFactory());

        mNewsListView = (PullToRefreshListView) mFragmentView.findViewById(R.id.refresh_view);
        mSuccessView = (TextView) mFragmentView.findViewById(R.id.header_refresh_success_text);

        listViewHelper = new ListViewHelper<>(mNewsListView);
        // Created through the fragment instance because the source reads and sets fields of this
        // fragment.
        listViewHelper.setDataSource(FirstFrg1.this.new NewsDataSource());

        mAdapter = new HomeNewsAdapter(mNewsListView.getRefreshableView(), getActivity());
        listViewHelper.setAdapter(mAdapter);
        // This first refresh runs with `isFirstIn` true, so it returns cached page 1 if present
        // and otherwise network page 1.
        listViewHelper.refresh();

        ((MainAct) getActivity()).setRefreshNewsCallback(new MainAct.RefreshNewsCallback() {
            @Override
            public void onRefreshNews() {
                // Lets `MainAct` trigger a refresh, still subject to the guards in
                // `autoRefreshNewsList`.
                autoRefreshNewsList();
            }
        });

        listViewHelper
                .setOnStateChangeListener(new OnStateChangeListener<List<NewsEntity>>() {
                    @Override
                    public void onStartRefresh(IDataAdapter<List<NewsEntity>> adapter) {
                    }

                    @Override
                    public void onEndRefresh(IDataAdapter<List<NewsEntity>> adapter, List<NewsEntity> data) {
                        // `isFirstIn` is cleared only when data arrived, so an empty first refresh
                        // makes the next refresh take the cache/page-1 path again.
                        if (isFirstIn) {
                            if((mAdapter != null) && (!mAdapter.getDataIsNull())) {
                                isFirstIn = false;
                                mAdapter.setIsFirstLoad(false);
                                // Device token registration runs after the first successful load
                                // only when the stored flag is still false.
                                boolean mIsRegister = (Boolean) SPUtils.get(mContext, "USER_DEVICE_TOKEN_IS_REGISTER", false);
                                Logger.e(isHasNewsCache + "===FirstFrg MyApplication user_device_token值已经设置且未改变==" + mIsRegister);
                                if(!mIsRegister) {
                                    String mDeviceToken = SPUtils.getUserDeviceToken(mContext);
                                    LoginHelper.getInstance().registerUserWithDeviceToken(mContext, mDeviceToken);
                                }
                                // When the first page came from cache, fresh recommendations are
                                // requested right away; the flag is cleared first so this happens
                                // only once.
                                if(isHasNewsCache) {
                                    isHasNewsCache = false;
                                    autoRefreshNewsList();
                                }
                            }
                        } else {
                            if((mAdapter != null) && (!mAdapter.getDataIsNull())) {
                                // A non-null list shows a count banner, e.g. 8 items gives
                                // "推荐了8条信息", and 0 items gives the empty text. `refreshNews`
                                // returns null when recommendations parse to null, which is
                                // handled below.
                                if(data != null && data.size() >= 0) {
                                    int dataSize = data.size();
                                    if(dataSize == 0) {
                                        mSuccessView.setVisibility(View.VISIBLE);
                                        mSuccessView.setText("暂无推荐信息");
                                        settingAnimListener(true);
                                    } else {
                                        mSuccessView.setVisibility(View.VISIBLE);
                                        mSuccessView.setText("推荐了" + dataSize + "条信息");
                                        settingAnimListener(true);
                                    }
                                } else {
                                    // A null result while offline shows a toast instead of the
                                    // banner, so the banner animation and its lock are not
                                    // started.
                                    if(!NetUtils.isConnected(getActivity())) {
                                        // 网络状况差
                                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                                    } else {
                                        mSuccessView.setVisibility(View.VISIBLE);
                                        mSuccessView.setText("暂无推荐信息");
                                        settingAnimListener(true);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onStartLoadMore(IDataAdapter<List<NewsEntity>> adapter) {
                    }

                    @Override
                    public void onEndLoadMore(IDataAdapter<List<NewsEntity>> adapter, List<NewsEntity> data) {
                    }
                });
    }

    /**
     * 设置刷新成功Anim显示和隐藏
     */
    private void settingAnimListener(boolean isStart) {
        // The show branch clears `isRefreshComplete`. It slides the banner down from its own
        // height over 600 ms, waits 600 ms, then calls the hide branch, so auto-refresh stays
        // blocked for about 1800 ms.
        if(isStart) {
            isRefreshComplete = false;
            TranslateAnimation startAnim = new TranslateAnimation(0, 0, -mSuccessView.getHeight(), 0);
            startAnim.setDuration(600);
            mSuccessView.startAnimation(startAnim);
            startAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation callback runs on the main thread, so this `Handler` posts the
                    // hide step back to the same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settingAnimListener(false);
                        }
                    }, 600);
                }
            });
        } else {
            // 标题恢复至隐藏状态
            TranslateAnimation topTranslateAnimation = new TranslateAnimation(0, 0, 0, -mSuccessView.getHeight());
            topTranslateAnimation.setDuration(600);
            mSuccessView.startAnimation(topTranslateAnimation);
            topTranslateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The lock is lifted only after the hide animation finishes, and then the
                    // banner is removed from layout.
                    isRefreshComplete = true;
                    mSuccessView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setListener() {
        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeated taps are dropped so one item cannot open several screens.
                if(!ToolForGe.isFastDoubleClick()) {
                    // The click position is one ahead of the adapter index here; e.g. position 3
                    // reads adapter item 2.
                    int viewType = mAdapter.getItemViewType(position - 1);
                    Logger.e("--------------Home NewsListAdapter OnitemClick viewType = " + viewType);
                    // Only view type 0 opens news; a tap on any other row type requests a refresh.
                    if (viewType == 0) {
                        NewsEntity mNewsEntity = mAdapter.getItem(position - 1);
                        if (mNewsEntity != null) {
                            // The raw position, not the adapter index, is stored and later passed
                            // to `updateSingleRow` and `setItemReadStatus`.
                            listPos = position;
                            MyApplication.getInstance().setCurSelectedNewsId(mNewsEntity.getNewsId());
                            // An `isLarger` value of 1 opens the gallery by id; anything else
                            // opens the detail screen with the id under "news_id".
                            if (mNewsEntity.getIsLarger() == 1) {
                                NewsGalleryActivity.toGallery(getActivity(), mNewsEntity.getNewsId());
                            } else {
                                Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("news_id", mNewsEntity.getNewsId());
                                mIntent.putExtras(mBundle);
                                getActivity().startActivity(mIntent);
                            }
                            // 更新阅读标志
                            new SetReadFlagTask(mNewsEntity.getNewsId()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        autoRefreshNewsList();
                    }
                }
            }
        });
    }

    /**
     * 主动刷新新闻列表：仅在列表已有数据、未在加载且提示动画已结束时进行
     */
    private void autoRefreshNewsList() {
        // Refresh runs only when the list already has data, the helper is not loading, and the
        // result banner has finished hiding.
        if ((mAdapter != null) && (!mAdapter.getDataIsNull()) && !listViewHelper.isLoading() && isRefreshComplete) {
            listViewHelper.autoRefresh();
            // `autoRefresh` loads the data, and `setRefreshing` shows the pull header in its
            // refreshing state.
            mNewsListView.setRefreshing();
        }
    }

    @Override
    public void onUpdateNum(boolean isAdd) {
        // Skipped until an item has been clicked, since no row position is known yet.
        if (mAdapter != null && listPos != -1) {
            mAdapter.updateSingleRow(listPos, isAdd);
        }
    }

    private void initData(Bundle savedInstanceState) {
        // `initViews` must run first because `setListener` uses `mNewsListView`, which it assigns.
        initViews();
        setListener();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and kept in a field, so later calls return the same view.
        if(null == mFragmentView) {
            mFragmentView = inflater.inflate(R.layout.st_ui_refresh_listview, container, false);
            // 此方法代表Fragment的view已经初始化完成可以使用
            isPrepared = true;
        }
        if(null != mFragmentView) {
            if(isPrepared && !mHasLoadedOnce) {
                mHasLoadedOnce = true;
                initData(savedInstanceState);
            }
            return mFragmentView;
        } else {
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if(null != parent)
                parent.removeView(mFragmentView);
            return mFragmentView;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mAdapter != null) {
            // The cast needs the adapter's list to implement `Serializable` at runtime. The page
            // written is the fragment's own field, not `NewsDataSource.page`.
            outState.putSerializable("data", (Serializable) mAdapter.getData());
            outState.putInt("page",page);
        }
    }

    /**
     * Loading happens in `onCreateView`, so the lazy-load hook does nothing here.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e("--------------------FirstFrg------onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("--------------------FirstFrg------oncreate执行");
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) (mFragmentView.getParent())).removeView(mFragmentView);
        super.onDestroyView();
    }

    /**
     * 设置阅读标志任务
     */
    private class SetReadFlagTask extends MyAsyncTask<String, Void, Boolean> {
        /**
         * Captured at construction so the background lookup marks the news that was clicked.
         */
        private int mNewsId = 0;
        public SetReadFlagTask(int newsId) {
            this.mNewsId = newsId;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return MyApplication.getNewsReadDao().readNews(mNewsId);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success, the row at `listPos` is marked read; `listPos` is read when the task
            // finishes, not when it started.
            if(result) {
                mAdapter.setItemReadStatus(listPos);
            }
        }
    }

    /**
     * `refresh` and `loadMore` feed `ListViewHelper`. `isJudgeNet` has a side effect: online, it
     * sets `isLoadCache`, which `loadNews` reads to choose cached pages over network pages.
     */
    class NewsDataSource implements IDataSource<List<NewsEntity>> {
        /**
         * Network page counter, separate from the fragment's `page` field of the same name.
         */
        private int page = 1;
        /**
         * Last cache page read; it starts at 1 because the first refresh reads cache page 1, and
         * `refresh` never resets it.
         */
        private int cachePage = 1;
        boolean isHasMore = true;
        boolean isLoadCache = false;

        @Override
        public List<NewsEntity> refresh() throws Exception {
            // Only the network page resets here, so later load-more requests restart at network
            // page 2.
            page = 1;
            return refreshNews();
        }

        @Override
        public List<NewsEntity> loadMore() throws Exception {
            return loadNews();
        }

        /**
         *  首次进入：有缓存则读取缓存第一页数据，无缓存则获取网络第一页数据并缓存；
         *  之后刷新：获取推荐数据
         */
        private List<NewsEntity> refreshNews() throws Exception {
            List<NewsEntity> lists = null;
            String url = null;
            if(isFirstIn) {
                lists = MyApplication.getNewsListDao().queryPageData(cachePage);
                if(lists != null && lists.size() > 0) {
                    isHasNewsCache = true;
                    NewsListJson.setReadStatusNewsList(lists);
                } else {
                    // Network page 1 is written to the cache only when it has items.
                    url = "https://news-app.example/entertainmentremit/app/v1.1.1/news/list?pageNo=1" + SPUtils.getUserGUIDSuffix(mContext);
                    Logger.e("===第一页======================" + url);
                    String json = HttpUtils.executeGet(url);
                    lists = NewsListJson.instance(getActivity()).getHomeRecommendNewsData(json);
                    if(lists != null && lists.size() > 0) {
                        MyApplication.getNewsListDao().saveListData(lists);
                    }
                    NewsListJson.setReadStatusNewsList(lists);
                }
            } else {
                // Later refreshes ask for random recommendations keyed by the user GUID instead of
                // a page number.
                url = "https://news-app.example/entertainmentremit/app/v1.1.1/news/randomnews?guid=" + SPUtils.getUserGUID(mContext);
                Logger.e("===推荐======================" + url);
                String json = HttpUtils.executeGet(url);
                lists = NewsListJson.instance(getActivity()).getHomeRecommendNewsData(json);
                // Any non-null list, including an empty one, records the refresh time and is
                // saved; a null parse result is returned as null.
                if (lists != null && lists.size() >= 0) {
                    SPUtils.put(mContext, "NEWS_LIST_REFRESH_TIME", System.currentTimeMillis());
                    MyApplication.getNewsListDao().saveListData(lists);
                    NewsListJson.setReadStatusNewsList(lists);
                } else {
                    Logger.e("=================News List========推荐数据为空!!!");
                    lists = null;
                }
            }
            return lists;
        }

        private List<NewsEntity> loadNews() throws Exception {
            Logger.e(cachePage + "===========FirstFrg1========News List page= " + page + ",isCache = " + isLoadCache);
            List<NewsEntity> lists = null;
            // The counter is raised before the query, so with `cachePage` 1 this reads cache page
            // 2.
            if (isLoadCache) {
                // 此处加载缓存
                cachePage++;
                lists = MyApplication.getNewsListDao().queryPageData(cachePage);
                NewsListJson.setReadStatusNewsList(lists);
            } else {
                // Offline, the next cache page is read whatever `isLoadCache` holds.
                if (!NetUtils.isConnected(mContext)) {
                    cachePage++;
                    lists = MyApplication.getNewsListDao().queryPageData(cachePage);
                    NewsListJson.setReadStatusNewsList(lists);
                } else {
                    // 需要记录加载到的page，以致于再次从缓存或者网络加载的做准备
                    page++;
                    String url = "https://news-app.example/entertainmentremit/app/v1.1.1/news/list?pageNo=" + page + SPUtils.getUserGUIDSuffix(mContext);
                    Logger.e(url + "=================News List LoadMore========isloadCache = " + isLoadCache);
                    String jsonString = HttpUtils.executeGet(url);
                    lists = NewsListJson.instance(getActivity()).readJsonListModles(jsonString);
                    // A failed parse rolls the page back so the next load-more asks for the same
                    // page again, e.g. 3 returns to 2.
                    if (lists == null) {
                        page--;
                    }
                    // Only the network path updates `hasMore`; cache reads leave the previous
                    // value.
                    setHasMore(lists);
                    NewsListJson.setReadStatusNewsList(lists);
                }
            }
            return lists;
        }

        /**
         * 设置是否能够继续加载更多的标志位
         */
        private void setHasMore(List<NewsEntity> lists) {
            // Page 1 always allows more, an empty list ends paging, and a null list keeps paging
            // open so a retry is possible.
            if (page == 1) {
                isHasMore = true;
            } else if (lists != null && lists.size() == 0) {
                isHasMore = false;
            } else {
                isHasMore = true;
            }
        }

        /**
         * 是否还有更多页
         */
        @Override
        public boolean hasMore() {
            return isHasMore;
        }

        @Override
        public boolean isJudgeNet() {
            boolean isJudge = true;
            if(!NetUtils.isConnected(mContext)) {
                // 无网络时，缓存还有下一页则不判断网络
                Logger.e(allCachePage + "===========FirstFrg1========isJudgeNet = " + cachePage);
                // Offline, the network check is skipped while a cache page remains. With
                // `allCachePage` 3, `cachePage` 2 gives false and `cachePage` 3 gives true.
                if(cachePage + 1 <= allCachePage)
                    isJudge = false;
                else
                    isJudge = true;
            } else {
                // 加载缓存数据方式
                if((cachePage + 1) <= allCachePage)
                    isLoadCache = true;
                else isLoadCache = false;
            }
            return isJudge;
        }
    }

    /**
     * 保存新闻数据
     */
    private class SaveListData extends MyAsyncTask<String, Void, Boolean> {
        private List<NewsEntity> mLists;
        public SaveListData(List<NewsEntity> lists) {
            this.mLists = lists;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            // Writes the list through the same list DAO that `refreshNews` uses for caching.
            return MyApplication.getNewsListDao().saveListData(mLists);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result) {

            }
        }
    }

    private void updateFirstPageData() {
        if(NetUtils.isConnected(mContext)) {
        }
    }

    private void saveListData(List lists, int page) {
    }
}
