/*
 * Shows a paged list of movies: index 0 queries the hot list, and any other index queries the
 * upcoming list. initView inflates the layout once and keeps it. initFindViewById binds the list,
 * the refresh layout and the loading and error views. initData starts the first load only after
 * initView has marked the fragment prepared, and only once. Each request goes through
 * AsyncTaskCallBack. On success, LoadDataTask parses the JSON off the main thread and then
 * replaces or appends adapter data. The adapter receives the handler, and its message 200 opens
 * the movie detail screen. curPage is shared by both list types and is moved by refresh, load-more
 * and failures.
 */
package com.sd.yule.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.adapter.FilmsAdapter;
import com.sd.yule.bean.MovieBean;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.FilmDetailJson;
import com.sd.yule.ui.activity.detail.MovieDetailAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
*电影列表页
* */
public class FilmsListFragment extends BaseDetailFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    /**
     * Bundle key shared by newInstance and initView for the list index.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";

    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    /**
     * Stays -1 when no arguments were given; -1 falls to the default branches and so loads the
     * upcoming list.
     */
    private int mCurIndex = -1;


    private View mFragmentView;
    private ListView _mListView;
    private FilmsAdapter mAdapter;
    ArrayList<MovieBean> mListData = new ArrayList<MovieBean>();


    private RefreshLayout refreshLayout;

    /**
     * Despite its name, this becomes true once a later page returns empty or null. onLoad then
     * stops fetching until page 1 loads again and resets it.
     */
    private boolean isLoadSuccess = false;//是否getRequest成功

    public static FilmsListFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        FilmsListFragment fragment = new FilmsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page names include the index, e.g. "FrgFilmsList0" for the hot list; start and
        // end are paired across onResume and onPause.
        MobclickAgent.onPageStart("FrgFilmsList" + mCurIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgFilmsList" + mCurIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 200:
                    // The adapter is expected to put tv_id, tv_url and tv_title in the message
                    // data. A missing tv_id makes the Integer unboxing throw.
                    int id = (Integer) msg.getData().get("tv_id");
                    String url = (String) msg.getData().get("tv_url");
                    String title = (String) msg.getData().get("tv_title");
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("id", id);
                    mBundle.putString("url", url);
                    mBundle.putString("title", title);
                    // The detail screen is opened with the ticket view enabled for every movie
                    // chosen from this list.
                    mBundle.putBoolean("isShowTicketView", true);
                    openActivity(MovieDetailAct.class, mBundle);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set after the first page of results is applied; initData checks it so a view that is rebuilt
     * does not refetch.
     */
    private boolean mHasLoadedOnce;
    /**
     * Set when the layout is first inflated; initData does nothing until then.
     */
    private boolean isPrepared;
    private View errorView;
    private View loadingView;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated only once and then reused, so the list keeps its content when the
        // fragment's view is recreated.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_refresh_listview, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            isPrepared = true;
        }


        // A cached view may still be attached to its old container. Adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void initFindViewById(View view) {
        _mListView = (ListView) view.findViewById(R.id.frg_common_refresh_lv);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The refresh layout starts in load-more state 2 with no refresh spinner, until data
        // arrives.
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        errorView = view.findViewById(R.id.loading_error_view);
        loadingView = view.findViewById(R.id.view_frg_common_loading);
    }

    @Override
    public void initData() {

        // Guards against running before inflation or reloading after a successful first load.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }

        if (getActivity() != null) {
            // The adapter is given the handler so that item taps come back here as message 200.
            mAdapter = new FilmsAdapter(getActivity(), handler);
            _mListView.setAdapter(mAdapter);
        }

        loadingView.setVisibility(View.VISIBLE);// 加载动画
        // The list stays invisible until LoadDataTask shows it after the first response.
        refreshLayout.setVisibility(View.INVISIBLE);// 隐藏列表
        switch (mCurIndex) {
            case FIRST_FRAGMENT:
                requestHot(true);
                break;
            case SECOND_FRAGMENT:
            default:
                requestSoon(true);
                break;
        }

    }


    @Override
    protected void initEvent() {
        // Tapping the error view retries page 1 of the current list, showing the loading view
        // again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.INVISIBLE);
                switch (mCurIndex) {
                    case FIRST_FRAGMENT:
                        requestHot(true);
                        break;
                    case SECOND_FRAGMENT:
                    default:
                        requestSoon(true);
                        break;
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        Logger.e("-----------------------FilmsListFragment------lazyLoad()");
    }


    @Override
    public void onLoad() {
        // Nothing is requested once isLoadSuccess is true, meaning an earlier later-page request
        // came back empty or null.
        Logger.e("-----------------------FilmsListFragment------onLoad()" + isLoadSuccess);
        if (!isLoadSuccess) {
            // Load-more state 2 is shown when offline and state 1 when online, before the delayed
            // request.
            if (!NetUtils.isConnected(UIUtils.getContext())) {
                refreshLayout.isLoadMore(2);
            } else {
                refreshLayout.isLoadMore(1);
            }
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    refreshLayout.setRefreshing(false);

                    // The next page is requested when online, and also when the fragment is
                    // detached, because then connectivity cannot be checked through the activity.
                    if (getActivity() == null || NetUtils.isConnected(getActivity())) {
                        switch (mCurIndex) {
                            case FIRST_FRAGMENT:
                                requestHot(false);
                                break;
                            case SECOND_FRAGMENT:
                            default:
                                requestSoon(false);
                                break;
                        }
                    }
                }
            }, 200);
        }

    }

    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                // When offline, the spinner stops and a poor-network toast shows for 1200 ms;
                // otherwise page 1 is reloaded. A detached fragment also takes the reload path.
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    refreshLayout.setRefreshing(false);
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                } else {
                    switch (mCurIndex) {
                        case FIRST_FRAGMENT:
                            requestHot(true);
                            break;
                        case SECOND_FRAGMENT:
                        default:
                            requestSoon(true);
                            break;
                    }
                }
            }
        }, 200);
    }

    /**
     * Next page number for whichever list this fragment shows; 1 after a refresh.
     */
    private int curPage = 1;

    private void requestHot(boolean isRefresh) {
        // Refresh resets to page 1, and load-more advances it: after two load-mores from a
        // refresh, the request carries pageNo=3.
        if (isRefresh) {
            curPage = 1;
        } else {
            curPage++;
        }
        String mUrl = "https://movies-service.example/entertainmentremit/app/v1.1.0/movies/queryHotMoveList?pageNo=" + curPage;
        requestData(mUrl);
    }

    private void requestSoon(boolean isRefresh) {
        if (isRefresh) {
            curPage = 1;
        } else {
            curPage++;
        }
        String mUrl = "https://movies-service.example/entertainmentremit/app/v1.1.0/movies/querySoonMoveList?pageNo=" + curPage;
        requestData(mUrl);
    }

    /**
     * 请求数据
     *
     * @param mUrl
     */
    private void requestData(String mUrl) {
        // The page number is captured now because curPage can change before the reply arrives. The
        // task and the failure handler use it to tell which page this was.
        final int requestPage = curPage;
        AsyncTaskCallBack.getInstance().getRequest(
                mContext, mUrl, "", true, new SNetworkInterface() {

                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                        // The request was sent with an empty identity, so only replies carrying
                        // that identity are handled.
                        if (requestIdentity.equals("")) {
                            Logger.e("FilmListFrg----requestData---请求成功 body == " + jsonObject.toString());
                            LoadDataTask task = new LoadDataTask();
                            task.page = requestPage;
                            task.execute(jsonObject.toString());
                            // Both indicators are cleared as soon as the raw reply arrives, before
                            // parsing finishes in the background task.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            refreshLayout.setLoading(false);

                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {

                        loadingView.setVisibility(View.GONE);
                        // The error view appears only when no movies are held, so a failed
                        // load-more leaves the existing list visible.
                        if ((curPage == 1 && mListData == null) || mListData.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        }

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (curPage > 1) {
                            refreshLayout.setLoading(false);
                        }
                        // A failed later page is rolled back only if no newer request has moved
                        // curPage. For example, if page 3 fails while curPage is 3, it returns to
                        // 2 and the next load-more asks for page 3 again.
                        if (requestPage > 1 && curPage == requestPage) {
                            curPage--;
                        }

                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                });
    }


    /**
     * Parses a reply on a background thread and applies it on the main thread; page tells it
     * whether to replace or append.
     */
    class LoadDataTask extends AsyncTask<String, Void, List<MovieBean>> {

        int page = 1;

        @Override
        protected List<MovieBean> doInBackground(String... params) {
            // Parsing runs off the main thread; the parsed list or null is handed to
            // onPostExecute.
            List<MovieBean> lists = FilmDetailJson.instance(getActivity()).readMoviesJsonList(params[0]);
            return lists;
        }

        @Override
        protected void onPostExecute(List<MovieBean> lists) {
            loadingView.setVisibility(View.GONE);

            // The list is made visible on any result, including an empty or null first page.
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }

            if (lists != null) {
                // An empty later page ends paging: load-more state 0 is set, and isLoadSuccess
                // blocks further onLoad requests.
                if (lists.size() == 0 && page != 1) {
                    refreshLayout.isLoadMore(0);
                    isLoadSuccess = true;
                } else {
                    // Page 1 clears the stored movies and passes the results to the adapter with
                    // true, and it re-enables paging. Later pages pass false.
                    if (page == 1) {
                        mListData.clear();
                        mAdapter.updateData(lists, true);
                        isLoadSuccess = false;
                    } else {
                        mAdapter.updateData(lists, false);
                    }
                    mListData.addAll(lists);
                    if (!mHasLoadedOnce) {
                        mHasLoadedOnce = true;
                    }
                }


            } else {
                // A null result on a later page also ends paging; a null first page leaves the
                // data unchanged.
                if (page != 1) {
                    refreshLayout.isLoadMore(0);
                    isLoadSuccess = true;
                }
            }
        }
    }


}
