/*
 * Shows the signed-in user's own comments for one of three content kinds chosen by a tab index,
 * and pages through them with pull-to-refresh and load-more. onCreateView reads the index and
 * calls lazyLoad, which builds the views and adapter and requests the first page. Each response
 * passes through updateData into the adapter and mListData. The adapter reports taps back through
 * the Handler, which opens a detail screen or offers edit and delete. page, isRefresh and the
 * request identity strings are shared between loadData, requestListData and the callbacks, so a
 * response is applied only if its identity matches the request last sent.
 */
package com.sd.yule.ui.fragment.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;

import com.sd.yule.R;
import com.sd.yule.adapter.MyCommentsAdapter;
import com.sd.yule.bean.MyCommentBean;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.dialog.ActionSheetDialog;
import com.sd.yule.common.widget.dialog.ProgressHUD;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.TvListJson;
import com.sd.yule.ui.activity.detail.FilmEditCommentActivity;
import com.sd.yule.ui.activity.detail.MovieDetailAct;
import com.sd.yule.ui.activity.detail.TvDetailActivity;
import com.sd.yule.ui.activity.detail.VarietyDetailActivity;
import com.sd.yule.ui.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on BaseFragment for openActivity, mContext and the network callback methods overridden
 * near the end.
 */
public class MyCommentsFrg extends BaseFragment {

    /**
     * Bundle key written by newInstance and read back in onCreateView to recover the tab index.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";

    private View mFragmentView;
    private ListView mListView;
    /**
     * 内容切换tab索引
     */
    private int mCurIndex = -1;
    /**
     * Receives messages from MyCommentsAdapter, which gets this handler in initAdapter. The
     * no-argument Handler constructor binds it to the looper of the thread that creates the
     * fragment.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                // Message 4040 stops the loading indicator and returns the footer to state 2, the
                // same state that initViews and empty results use.
                case 4040:
                    refreshLayout.isLoadMore(2);
                    refreshLayout.setLoading(false);
                    break;

                case 200:
                    // The sender must put tvId as an Integer, because casting a missing key yields
                    // null and unboxing it throws a NullPointerException.
                    int tvId = (Integer) msg.getData().get("tvId");
                    String tvUrl = (String) msg.getData().get("tvUrl");
                    String tvTitle = (String) msg.getData().get("tvTitle");
                    openPage(tvId, tvUrl, tvTitle);
                    break;

                case 202:
                    // The row position is stored in delPos before the sheet opens, so a later
                    // successful delete removes this row. If another 202 message arrives first,
                    // delPos holds the newer position.
                    final int pos = msg.arg1;
                    delPos =pos;
                    final int tvId2 = (Integer) msg.getData().get("tvId");
                    final int commentId = (Integer) msg.getData().get("commentId");
                    final String likeStatus = (String) msg.getData().get("likeStatus");
                    final String filmTitle = (String) msg.getData().get("title");
                    final String content = (String) msg.getData().get("content");
                    // "Edit" passes mCurIndex to FilmEditCommentActivity so it knows which content
                    // kind the comment belongs to. "Delete" sends the delete request for
                    // commentId.
                    new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            FilmEditCommentActivity.openFeedbackAct(mCurIndex, getActivity(), filmTitle, content, likeStatus, tvId2);
                        }
                    }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            requestDeleteItem(commentId);
                        }
                    }).show();
                    break;


                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    private RefreshLayout.OnLoadListener mOnLoadListener;
    private RefreshLayout refreshLayout;
    private LayoutInflater rootInflater;
    private View errorView;
    private View loadingView;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    ArrayList<MyCommentBean> mListData;
    Platform plat;
    private String codeFilmList;
    private String codeTeleplayList;
    private String codeVarietyList;

    private String codeFilmDeleteItem;
    private String codeTeleplayDeleteItem;
    private String codeVarietyDeleteItem;


    private MyCommentsAdapter mAdapter;
    private ProgressHUD progressHUD;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. The tab
     * index therefore travels in the arguments bundle rather than in a constructor parameter.
     */
    public MyCommentsFrg() {

    }

    /**
     * 按tab索引创建实例
     *
     * @param index tab索引
     * @return 新的实例
     */
    public static MyCommentsFrg newInstance(int index) {
        // Storing the index in the arguments lets it survive re-creation; onCreateView reads it
        // back under FRAGMENT_INDEX.
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        MyCommentsFrg newFragment = new MyCommentsFrg();
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name carries the tab index, for example "FrgMyComments1", so each tab is
        // tracked separately. onPause ends the same name.
        MobclickAgent.onPageStart("FrgMyComments" + mCurIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgMyComments" + mCurIndex);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootInflater = inflater;
        // Inflated without a parent and kept in mFragmentView; onDestroyView later detaches it
        // from whatever container it was added to.
        mFragmentView = rootInflater.inflate(R.layout.st_ui_frg_refresh_listview, null);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mCurIndex stays -1. requestListData then takes its final else
            // branch (the variety kind), and openPage ignores every tap.
            mCurIndex = args.getInt(FRAGMENT_INDEX);
        }
        // isPrepared must be set before lazyLoad runs, otherwise lazyLoad returns early and
        // nothing is built.
        isPrepared = true;
        lazyLoad();

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onDestroyView() {
        // Detaches the view from its parent before the base class tears the view down.
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
        super.onDestroyView();
    }


    private void initViews() {
        // Needs mFragmentView already inflated; lazyLoad calls this method before initAdapter,
        // which uses mListView.
        refreshLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The footer starts in state 2, the same state that updateData sets for an empty page.
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);

        mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onListViewRefresh();
            }
        };
        mOnLoadListener = new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                onListViewLoad();
            }
        };
        refreshLayout.setOnRefreshListener(mOnRefreshListener);
        refreshLayout.setOnLoadListener(mOnLoadListener);


        errorView = mFragmentView.findViewById(R.id.loading_error_view);
        loadingView = mFragmentView.findViewById(R.id.view_frg_common_loading);
        mListView = (ListView) mFragmentView.findViewById(R.id.frg_common_refresh_lv);


        // Tapping the error view retries a full refresh. The loading view shows and the list stays
        // hidden until updateData or a failure callback makes it visible again.
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.INVISIBLE);
                loadData(true);
            }
        });


    }

    private void onListViewRefresh() {
        // After 200 ms the spinner stops. When offline, a toast appears and no request is sent;
        // otherwise page 1 is loaded again.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    loadData(true);
                }
            }
        }, 200);
    }

    private void onListViewLoad() {
        // Load-more is skipped when offline.
        if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
            return;
        }
        // The next page is fetched only when at least 20 items are already held. With 15 items, or
        // a null list, the method returns and the footer is left unchanged.
        if (mListData != null && mListData.size() >= 20) {
            refreshLayout.isLoadMore(1);
        } else {
            return;
        }
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // A detached fragment (null activity) still calls loadData(false); only a known
                // offline state blocks it.
                if (getActivity() == null || NetUtils.isConnected(getActivity())) {
                    loadData(false);
                }
            }
        }, 200);
    }


    /**
     * Lazy初始化数据
     */
    protected void lazyLoad() {
        // The method runs at most once after the view exists. settingPageStatus sets
        // mHasLoadedOnce only when the first response reaches updateData, so a repeat call before
        // that rebuilds everything.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        // The backing list is created before initViews, because failure callbacks read
        // mListData.size().
        mListData = new ArrayList<>();
        initViews();
        initAdapter();
        loadingView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.INVISIBLE);
        loadData(true);
    }

    private void initAdapter() {
        // The adapter starts with no list; rows arrive later through refreshData. The handler lets
        // rows post messages 200 and 202.
        mAdapter = new MyCommentsAdapter(getActivity(), null, handler);

        mListView.setAdapter(mAdapter);


    }

    private void openPage(int id, String url, String title) {
        // Index 0 opens the movie detail screen, 1 the TV screen and 2 the variety screen. Any
        // other value, including the default -1, does nothing.
        switch (mCurIndex) {
            case 0:
                filmDetailJumpPage(id, url, title);
                break;
            case 1:
                tvDetailJumpPage(id, url, title);
                break;
            case 2:
                zyDetailJumpPage(id, url, title);
                break;
            default:
                break;
        }
    }

    /**
     * 打开电影详情界面
     */
    private void filmDetailJumpPage(int id, String url, String title) {
        try {
            // A tap that isFastDoubleClick flags as too quick is dropped, so the detail screen
            // does not open twice.
            if (ToolForGe.isFastDoubleClick()) {
                return;
            }
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            // The detail screen receives id, url and title under those bundle keys. Any exception
            // is logged instead of crashing the list.
            openActivity(MovieDetailAct.class, mBundle);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MyFravoritesFrg----jumpDetailPage---e == " + e.toString());
        }

    }

    private void tvDetailJumpPage(int id, String url, String title) {
        try {
            // Same fast-tap guard and bundle keys as filmDetailJumpPage, but opens
            // TvDetailActivity.
            if (ToolForGe.isFastDoubleClick()) {
                return;
            }
            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            openActivity(TvDetailActivity.class, mBundle);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MyFravoritesFrg----jumpDetailPage---e == " + e.toString());
        }
    }

    private void zyDetailJumpPage(int id, String url, String title) {
        try {
            // Same fast-tap guard and bundle keys as filmDetailJumpPage, but opens
            // VarietyDetailActivity.
            if (ToolForGe.isFastDoubleClick()) {
                return;
            }

            Bundle mBundle = new Bundle();
            mBundle.putInt("id", id);
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            openActivity(VarietyDetailActivity.class, mBundle);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MyFravoritesFrg----jumpDetailPage---e == " + e.toString());
        }
    }

    private void loadData(boolean mIsRefresh) {
        // isRefresh records which kind of load is in flight, so updateData and the failure handler
        // can tell a refresh from an appended page.
        isRefresh = mIsRefresh;
        if (isRefresh) {
            page = 1;
            requestListData();
        } else {
            // Load-more advances page only while it is below totalPage (200). For example, page 3
            // becomes 4 and is requested, while at page 200 nothing is sent.
            if (page < totalPage) {
                page++;
                requestListData();
            }
        }
    }

    private void requestListData() {

        // The user's access token value becomes a path segment of every list URL.
        String uid = LoginHelper.getInstance().getAccessTokenValue(getActivity());
        String url = "";
        if (mCurIndex == 0) {
            // The identity includes the page number; tab 1 on page 3 gives
            // "MyComments_Teleplays_3". All three kinds store it in codeFilmList, which the
            // callbacks compare against.
            codeFilmList = "MyComments_Films_" + page;
            url = "https://media-api.example/entertainmentremit/app/v1.1.0/user/mymoviesreview/" + uid + "?pageNo=" + page;
        } else if (mCurIndex == 1) {
            codeFilmList = "MyComments_Teleplays_" + page;
            url = "https://media-api.example/entertainmentremit/app/v1.1.0/user/myteleplaysreview/" + uid + "?pageNo=" + page;
        } else {
            codeFilmList = "MyComments_Varieties_" + page;
            url = "https://media-api.example/entertainmentremit/app/v1.1.0/user/myVarietyReview/" + uid + "?pageNo=" + page;
        }

        Logger.e("request = " + codeFilmList);
        AsyncTaskCallBack.getInstance().getRequest(mContext, url, codeFilmList, true, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // A response whose identity no longer equals codeFilmList, for example one for an
                // earlier page, is ignored.
                if (requestIdentity.equals(codeFilmList)) {
                    List<MyCommentBean> lists = TvListJson.instance(getActivity()).getMyCommentsMoviesList(jsonObject.toString());
                    updateData(lists);
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals(codeFilmList)) {
                    // A failed load-more rolls page back. Page 4 failing returns to 3, so the next
                    // load-more requests page 4 again.
                    if (!isRefresh && page > 1) {
                        page--;
                    }
                    refreshLayout.setLoading(false);
                    // The error view appears when no items are held, so a failed load-more over a
                    // populated list keeps the rows visible.
                    if ((isRefresh && mListData == null) || mListData.size() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    // Either way the list is revealed and the loading view hidden, so the screen
                    // never stays in its initial loading state.
                    if (refreshLayout.getVisibility() != View.VISIBLE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });

    }

    /**
     * Must run before the delete request is sent, because every delete callback dismisses
     * progressHUD.
     */
    private void loading() {
        progressHUD = new ProgressHUD(getActivity());
        progressHUD.setMessage("正在删除...");
        progressHUD.setSpinnerImage(0);
        progressHUD.show();
    }

    /**
     * Set by handler message 202 and read when a delete succeeds; it stays -1 until the first
     * message.
     */
    private int delPos = -1;

    /**
     * Each kind uses a fixed delete identity. The TV kind sends the id as playCommentId; the other
     * two send commentId.
     */
    private void requestDeleteItem(int commentId) {
        loading();
        String uid = LoginHelper.getInstance().getAccessTokenValue(getActivity());
        String url = "";
        if (mCurIndex == 0) {
            codeFilmDeleteItem = "delete_my_comment_1";
            url = "https://media-api.example/entertainmentremit/app/v1.1.0/user/deletemymoviesrevies/" + uid + "?commentId=" + commentId;
        } else if (mCurIndex == 1) {
            codeFilmDeleteItem = "delete_my_comment_2";
            url = "https://media-api.example/entertainmentremit/app/v1.1.0/user/deletemyteleplayrevies/" + uid + "?playCommentId=" + commentId;
        } else {
            codeFilmDeleteItem = "delete_my_comment_3";
            url = "https://media-api.example/entertainmentremit/app/v1.1.0/user/deleteMyVarietyRevies/" + uid + "?commentId=" + commentId;
        }
        Logger.e("request = " + codeFilmDeleteItem);
        AsyncTaskCallBack.getInstance().getRequest(mContext, url, codeFilmDeleteItem, false, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity.equals(codeFilmDeleteItem)) {
                    // CommonJson returns code 0 for a successful delete; only then is the row at
                    // delPos removed from the adapter.
                    int code = CommonJson.instance(getActivity()).getCode(jsonObject.toString());
                    if (code == 0) {
                        progressHUD.dismissWithMessage("删除成功");
                        mAdapter.removeItem(delPos);
                    } else {
                        progressHUD.dismissWithMessage("删除失败");
                    }
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals(codeFilmDeleteItem)) {
                    progressHUD.dismissWithMessage("删除失败");
                }

            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });

    }


    /**
     * Base-class callback. When a response arrives here with a matching identity, it applies the
     * same list and delete handling as the per-request listeners.
     */
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        if (requestIdentity.equals(codeFilmList)) {
            List<MyCommentBean> lists = TvListJson.instance(getActivity()).getMyCommentsMoviesList(jsonObject.toString());
            updateData(lists);
        }
        if (requestIdentity.equals(codeFilmDeleteItem)) {
            int code = CommonJson.instance(getActivity()).getCode(jsonObject.toString());
            if (code == 0) {
                progressHUD.dismissWithMessage("删除成功");
                mAdapter.removeItem(delPos);
            } else {
                progressHUD.dismissWithMessage("删除失败");
            }
        }

    }

    /**
     * Current page number: 1 after a refresh, raised by load-more and lowered again when a
     * load-more fails.
     */
    private int page = 1;
    /**
     * Upper bound on pages. loadData stops advancing here, and updateData switches the footer to
     * state 0 when it is reached.
     */
    private int totalPage = 200;
    private boolean isRefresh = false;

    /**
     * Restores the views like the listener failure path, but leaves page and the loading footer
     * untouched.
     */
    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals(codeFilmList)) {
            if ((isRefresh && mListData == null) || mListData.size() == 0) {
                errorView.setVisibility(View.VISIBLE);
            }
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
        if (requestIdentity.equals(codeFilmDeleteItem)) {
            progressHUD.dismissWithMessage("删除失败");
        }
    }

    private void updateData(List<MyCommentBean> listsData) {
        // The first response of any kind, even an empty one, marks the fragment loaded so lazyLoad
        // will not run again.
        settingPageStatus();
        if (isRefresh) {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            // On a failed refresh (null list) the old rows stay. The toast text depends on whether
            // the device is still online.
            if (listsData == null) {
                if (getActivity() != null) {
                    if (NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                                "刷新失败!请重试", 1200);
                    } else {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    }
                }
            } else {
                // A successful refresh empties both the backing list and the adapter before the
                // new page is added below.
                mListData.clear();
                mAdapter.clear();
            }
            // Posted to the view's message queue, so the spinner and footer reset on the UI thread
            // after this update.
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

        // A non-empty page is shown. A refresh replaces the adapter rows (refreshData with true);
        // load-more appends (false) unless page has reached totalPage, in which case the footer is
        // set to state 0 instead.
        if (listsData != null && listsData.size() > 0) {

            if (mAdapter != null) {
                if (isRefresh) {
                    mListView.requestLayout();
                    mAdapter.refreshData(listsData, true);


                } else {
                    if (page >= totalPage) {
                        refreshLayout.isLoadMore(0);
                    } else {
                        mListView.requestLayout();
                        mAdapter.refreshData(listsData, false);
                    }

                }
                // mListData grows by every non-empty page, and onListViewLoad uses its size to
                // allow further loads.
                mListData.addAll(listsData);
            } else {
                // Fallback when no adapter exists: one is built directly over mListData, so both
                // share the same list.
                mListData.addAll(listsData);

                mAdapter = new MyCommentsAdapter(getActivity(), mListData, handler);
                mListView.setAdapter(mAdapter);

                Logger.e("FirstFrg NewsAdapter is null");
            }


        } else {
            // An empty or null page puts the footer in state 2.
            refreshLayout.isLoadMore(2);
            Logger.e("MyCommentsFrg Adapter listsData is null(数据为空)");
        }
    }


    /**
     * Called at the start of every updateData; only the first call changes the flag.
     */
    private void settingPageStatus() {
        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }


}
