/*
 * Shows a paged message list for one of three tabs chosen by the index given to newInstance: index
 * 0 fetches from the server with typeId 0, index 1 with typeId 1, and index 2 loads nothing.
 * initView inflates the layout once and reads the index, initFindViewById wires pull-to-refresh,
 * load-more and the error view, and initData, gated by isPrepared and mHasLoadedOnce, starts the
 * first load. refreshData and loadMoreData build the request for pageNo and call
 * requestMySendList. A successful response is parsed and handed through handler to updateData,
 * which fills the adapter and mListData and tracks whether the last page was reached. pageNo, the
 * two request codes and mListData are state shared across these calls.
 */
package com.sd.yule.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.adapter.MessagesAdapter;
import com.sd.yule.bean.MsgCenterBean;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.MyMessageCenterJson;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListFragment extends BaseDetailFragment {
    /**
     * Bundle key written by newInstance and read in initView.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    private final int THIRD_FRAGMENT = 2;

    private int mCurIndex = -1;
    private View mFragmentView;
    private ListView mListView;
    private View loadingView, errorView;
    private RefreshLayout refreshLayout;
    private MessagesAdapter mAdapter;

    /**
     * Mirror of the rows shown; it is null until initData runs, and its size decides whether
     * load-more may start.
     */
    private List<MsgCenterBean> mListData = null;
    /**
     * Set once a later page comes back empty, which stops further load-more until a page-1 load
     * clears it.
     */
    private boolean isLoadBottom = false;

    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    /**
     * Identity of the latest request for each tab, e.g. AboutMeList_2 after asking for page 2; a
     * response carrying any other identity is ignored.
     */
    private String codeAboutMelist, codeMySendlist;

    /**
     * Read from the application in initData and sent as allCount in tab 0 requests.
     */
    int userAllMsgCount = 0;
    /**
     * Current page: refreshData resets it to 1, loadMoreData increments it, and a failed later
     * page rolls it back by one.
     */
    private int pageNo = 1;

    public static MessageListFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        MessageListFragment frg = new MessageListFragment();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FrgMessageList" + mCurIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgMessageList" + mCurIndex);
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated once and cached; isPrepared marks that the index has been read and that
        // initData may load.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_refresh_listview, container, false);

            //获取传入的参数
            Bundle bundle = getArguments();
            if (bundle != null)
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            isPrepared = true;
        }

        // Detaches a cached view from an earlier parent so it can be added again.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) parent.removeView(mFragmentView);

        return mFragmentView;
    }

    @Override
    protected void initFindViewById(View view) {
        // Looks views up on mFragmentView rather than on the parameter, so it relies on initView
        // having inflated the view first.
        refreshLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onListViewRefresh();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                onListViewLoad();
            }
        });
        errorView = mFragmentView.findViewById(R.id.loading_error_view);
        loadingView = mFragmentView.findViewById(R.id.view_frg_common_loading);
        mListView = (ListView) mFragmentView.findViewById(R.id.frg_common_refresh_lv);

        // Retry: hides the error and the list, then reloads page 1 with the loading view shown.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                refreshData(true);
            }
        });
    }

    @Override
    public void initData() {
        // Runs the first load only once per instance; loadFinish sets mHasLoadedOnce when a load
        // completes or fails.
        if (isPrepared) {
            if (!mHasLoadedOnce) {

                userAllMsgCount = MyApplication.getInstance().getUserMsgCount();
                mListData = new ArrayList<>();

                // Without an activity no adapter is made here; updateData creates one when data
                // arrives.
                if (getActivity() != null) {
                    mAdapter = new MessagesAdapter(getActivity());
                    mListView.setAdapter(mAdapter);
                }
                errorView.setVisibility(View.GONE);
                // The list stays hidden until loadFinish shows it.
                refreshLayout.setVisibility(View.INVISIBLE);

                // Tab 2 rows are not clickable; rows in the other tabs open the item's detail
                // page.
                if (mCurIndex != THIRD_FRAGMENT) {
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            MsgCenterBean msgCenterBean = mAdapter.getItem(position);
                            if (msgCenterBean != null) {
                                JumpDeatailPage(msgCenterBean.getId(), msgCenterBean.getType());
                            }
                        }
                    });
                }
                refreshData(true);
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    private void onListViewRefresh() {
        // Runs 200 ms after the pull. When offline it shows a toast and stops the spinner, tab 2
        // only stops the spinner, and the other tabs reload page 1 without the loading view.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                } else {
                    if (mCurIndex != THIRD_FRAGMENT) {
                        refreshData(false);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        }, 200);  //200
    }

    private void onListViewLoad() {//上拉加载
        // Load-more runs only when online or detached, for tabs 0 and 1, while at least 20 rows
        // are held and the bottom has not been reached; e.g. 15 rows never trigger it.
        if ((getActivity() == null || NetUtils.isConnected(getActivity())) && mCurIndex != THIRD_FRAGMENT) {
            if (mListData != null && mListData.size() >= 20 && !isLoadBottom) {
                refreshLayout.isLoadMore(1);
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // Connectivity is checked again after the 200 ms delay, before the next
                        // page is requested.
                        if (getActivity() == null || NetUtils.isConnected(getActivity())) {
                            loadMoreData();
                        }
                    }
                }, 200);  //200
            }
        }
    }

    /**
     * @param pId  新闻id
     * @param type 新闻详情文章类型
     */
    private void JumpDeatailPage(int pId, int type) {
        // Ignores fast repeated taps and type -1. Type 1 opens the gallery, and other types open
        // the detail page with the id under news_id. Any exception is logged instead of thrown.
        try {
            if (!ToolForGe.isFastDoubleClick() && type != -1) {
                if (type == 1) { // 图集
                    NewsGalleryActivity.toGallery(getActivity(), pId);
                } else {
                    Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("news_id", pId);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MessageListFragment----jumpDetailPage---e == " + e.toString());
        }
    }

    /**
     * @param isInit init OR refresh
     */
    private void refreshData(boolean isInit) {
        // Always restarts from page 1, so updateData replaces the list rather than appending.
        pageNo = 1;
        if (isInit) loadingView.setVisibility(View.VISIBLE);
        String accessToken;
        String url;
        if (mCurIndex == FIRST_FRAGMENT) {
            // The code is stored before the request so callBackSuccess can match the response,
            // e.g. AboutMeList_1.
            codeAboutMelist = "AboutMeList_" + pageNo;
            accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            // Tab 0 request: the user's access token in the path, then typeId 0, the page and the
            // stored message count.
            url = "https://api.example/entertainmentremit/app/v1.1.0/user/userGoMation/" + accessToken + "?typeId=0&pageNo=" + pageNo + "&allCount=" + userAllMsgCount;
            requestMySendList(url, codeAboutMelist, true);
        } else if (mCurIndex == SECOND_FRAGMENT) {
            codeMySendlist = "MySendList_" + pageNo;
            accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            // Tab 1 request: typeId 1 with the page only.
            url = "https://api.example/entertainmentremit/app/v1.1.0/user/userGoMation/" + accessToken + "?typeId=1" + "&pageNo=" + pageNo;
            requestMySendList(url, codeMySendlist, true);
        } else {
            // Tab 2 sends no request; this only shows the empty list and hides the loading view.
            loadFinish();
        }
    }

    private void loadMoreData() {
        // Incremented before the URL is built; callBackFailed undoes it, e.g. a failed page 3
        // leaves pageNo at 2, so the next load asks for 3 again.
        pageNo++;
        String accessToken;
        String url;
        if (mCurIndex == FIRST_FRAGMENT) {
            codeAboutMelist = "AboutMeList_" + pageNo;
            accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            url = "https://api.example/entertainmentremit/app/v1.1.0/user/userGoMation/" + accessToken + "?typeId=0&pageNo=" + pageNo + "&allCount=" + userAllMsgCount;
            requestMySendList(url, codeAboutMelist, false);
        } else if (mCurIndex == SECOND_FRAGMENT) {
            codeMySendlist = "MySendList_" + pageNo;
            accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            url = "https://api.example/entertainmentremit/app/v1.1.0/user/userGoMation/" + accessToken + "?typeId=1" + "&pageNo=" + pageNo;
            requestMySendList(url, codeMySendlist, false);
        }
    }

    private void requestMySendList(String url, String codeRequest, boolean isCache) {
        Logger.e("request = " + codeRequest);
        AsyncTaskCallBack.getInstance().getRequest(mContext, url, codeRequest, false,
                new SNetworkInterface() {

                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        // Only a response whose identity equals its tab's latest code is used;
                        // each tab has its own parser, and the list goes through setView.
                        if (requestIdentity.equals(codeAboutMelist)) {
                            Logger.e("-------------json111==" + jsonObject.toString());
                            List<MsgCenterBean> lists = MyMessageCenterJson.
                                    instance(getActivity()).getAboutMeListData(jsonObject.toString());
                            setView(lists);
                        }

                        if (requestIdentity.equals(codeMySendlist)) {
                            Logger.e("-------------json222==" + jsonObject.toString());
                            List<MsgCenterBean> lists = MyMessageCenterJson.
                                    instance(getActivity()).getMySendListData(jsonObject.toString());
                            setView(lists);
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {
                        // Shows the list area and clears the loading view even on failure.
                        loadFinish();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        // The error view appears only when no rows are held.
                        if ((pageNo == 1 && mListData == null) || mListData.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                        // Page 1 is kept; a later page rolls back so load-more retries the same
                        // page.
                        if (pageNo > 1) pageNo--;
                        Logger.e("-------------MessageListFragment---------callBackFailed == ");
                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                });
    }

    /**
     * Runs updateData on the looper of the thread that created this fragment, so the adapter is
     * changed there rather than inside the network callback.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    List<MsgCenterBean> mData = (List<MsgCenterBean>) msg.obj;
                    updateData(mData);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Wraps the parsed list, which may be null, in a what-200 message for handler.
     */
    private void setView(List<MsgCenterBean> Data) {
        Message message = Message.obtain(handler, 200);
        message.obj = Data;
        message.sendToTarget();
    }

    /**
     * @param listsData List<MsgCenterBean>
     */
    private void updateData(List<MsgCenterBean> listsData) {
        loadFinish();
        // For page 1, a null list shows a toast (a retry message when online, the poor-network
        // text otherwise) and keeps the old rows. A non-null list first clears both mListData and
        // the adapter.
        if (pageNo == 1) {
            isLoadBottom = false;
            if (listsData == null) {
                if (getActivity() != null) {
                    if (NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "刷新失败!请重试", 1200);
                    } else {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    }
                }
            } else {
                mListData.clear();
                mAdapter.clear();
            }
        }
        // Stops both the pull spinner and the load-more footer in a posted runnable.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
        // A null list switches the footer with isLoadMore(2) and adds nothing.
        if (listsData == null || listsData.size() < 0) {
            refreshLayout.isLoadMore(2);
            Logger.e("MessageListFragment Adapter listsData is null(数据为空)");

        } else {
            if (mAdapter != null) {
                // Page 1 replaces the adapter rows, an empty later page marks the bottom, and a
                // non-empty later page appends. mListData gets the same rows in each case.
                if (pageNo == 1) {
                    mListView.requestLayout();
                    mAdapter.refreshData(listsData, true);  //true为刷新
                } else if (listsData.size() == 0) {
                    isLoadBottom = true;
                    refreshLayout.isLoadMore(0);  //底部
                } else {
                    mListView.requestLayout();
                    mAdapter.refreshData(listsData, false); //false为加载
                }
                mListData.addAll(listsData);
            } else {
                mListData.addAll(listsData);

                mAdapter = new MessagesAdapter(getActivity());
                mListView.setAdapter(mAdapter);
                mAdapter.refreshData(listsData, true);

                Logger.e("FirstFrg NewsAdapter is null");
            }
        }
    }

    /**
     * The end step shared by the load paths: shows the list, hides the loading view and marks the
     * first load done, so initData will not load again.
     */
    private void loadFinish() {
        if (refreshLayout.getVisibility() != View.VISIBLE)
            refreshLayout.setVisibility(View.VISIBLE);
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);

        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;  //设置为已加载
        }
    }

}
