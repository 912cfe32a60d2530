/*
 * The same shortcut grid and paged entry list, built as a lazily created fragment.
 * onCreateViewLazy sets the layout and registers a MainAct callback that scrolls to the top and
 * refreshes. It then binds views and listeners and posts message 100, which installs the adapters
 * and starts the first refresh. Requests go through AsyncTaskCallBack with an anonymous
 * SNetworkInterface. Responses matching the current requestId are parsed by LoadDataTask and
 * applied by updateData. Paging stops when a later page comes back empty (isLoadBottom), and
 * load-more sends nothing while fewer than 20 entries are held. Page visibility is reported to
 * MobclickAgent in onResumeLazy and onPauseLazy.
 */
package com.sd.yule.ui.fragment.main;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.adapter.FashionInfoAdapter;
import com.sd.yule.adapter.FunAdapter;
import com.sd.yule.bean.FashionEntity;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.manager.CityManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.FashionJson;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.PlayActivitiesActivity;
import com.sd.yule.ui.activity.PlayGameActivity;
import com.sd.yule.ui.activity.PlayLiveActivity;
import com.sd.yule.ui.activity.PlayShowActivity;
import com.sd.yule.ui.fragment.lazybase.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThirdFrg1 extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
    private FashionInfoAdapter infoAdapter = null;
    private ListView mListView;
    private int[] gameImgUrls = {R.drawable.ic_play_show,R.drawable.ic_play_activity,R.drawable.ic_play_live,R.drawable.ic_play_game};
    private String[] gameTitles = {"演出","活动","直播","游戏"};
    private FunAdapter funAdapter;

    private GridViewForScrollView gameTopGridView;
    private RefreshLayout refreshLayout6;

    /**
     * Stores the flag in the arguments bundle under "intent_boolean_lazyLoad"; this class does not
     * read it back itself.
     */
    public static ThirdFrg1 newInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        ThirdFrg1 mFragment = new ThirdFrg1();
        mFragment.setArguments(bundle);
        return mFragment;
    }
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // The page name must match the one passed to onPageEnd in onPauseLazy so the two calls
        // pair up.
        MobclickAgent.onPageStart("FrgMainThird");
    }
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        MobclickAgent.onPageEnd("FrgMainThird");
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.st_ui_frg_main_third);
        ((MainAct)getActivity()).setRefreshPlayListCallback(new MainAct.RefreshPlayListCallback() {
            @Override
            public void onRefreshData() {
                // At the top, refresh now. Otherwise jump to row 0 and refresh after 100 ms, so
                // the list has moved before the spinner appears.
                if (mListView.getFirstVisiblePosition() == 0) {
                    manualRefresh();
                } else {
                    mListView.setSelection(0);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            manualRefresh();
                        }
                    }, 100L);
                }
            }
        });
        // Lets the first refresh skip the offline toast; onRefresh clears the flag.
        isFirst = true;
        initViews();
        initListener();
        initLoad();
    }
    private void initViews(){
        refreshLayout6 = (RefreshLayout)findViewById(R.id.swipe_container);
        refreshLayout6.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout6.setOnRefreshListener(this);
        refreshLayout6.setOnLoadListener(this);
        refreshLayout6.isLoadMore(2);

        gameTopGridView = (GridViewForScrollView) findViewById(R.id.game_top_gridView);
        mListView = (ListView) findViewById(R.id.class_list);
    }
    private void initLoad(){
        listsModles = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(100).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // A detached fragment has no activity for the adapters, so setup is skipped.
                    if (getActivity() == null) {
                        break;
                    }
                    funAdapter = new FunAdapter(getActivity(), gameImgUrls, gameTitles);
                    gameTopGridView.setAdapter(funAdapter);
                    // This adapter is also given the list view itself.
                    infoAdapter = new FashionInfoAdapter(getActivity(),mListView);
                    mListView.setAdapter(infoAdapter);
                    mListView.setFocusable(false);
                    mListView.clearFocus();
                    manualRefresh();
                    break;
                case 4040:
                    refreshLayout6.isLoadMore(2);
                    refreshLayout6.setLoading(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void initListener(){
        gameTopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        openActivity(PlayShowActivity.class);
                        break;
                    case 1:
                        openActivity(PlayActivitiesActivity.class);
                        break;
                    case 2:
                        openActivity(PlayLiveActivity.class);
                        break;
                    case 3:
                        openActivity(PlayGameActivity.class);
                        break;
                }
            }
        });
    }

    private void manualRefresh() {
        refreshLayout6.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout6.setRefreshing(true);
            }
        }));
        onRefresh();
    }

    protected ArrayList<FashionEntity> listsModles;

    @Override
    public void onRefresh() {
        refreshLayout6.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                currentPage = 1;
                loadData();
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    // The first offline refresh is silent and clears isFirst; later offline
                    // refreshes show the toast.
                    if(!isFirst){
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    }else{
                        isFirst = false;
                    }
                }
            }
        }, 200);
    }
    /**
     * Set when a later page comes back empty; a refresh in updateData resets it so paging can
     * resume.
     */
    private boolean isLoadBottom = false;
    private boolean isFirst = false;
    @Override
    public void onLoad() {
        // Offline: after 500 ms the loading indicator stops and load-more becomes state 3. No
        // request is sent, and currentPage is unchanged.
        if(getActivity() != null && !NetUtils.isConnected(getActivity())){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout6.setLoading(false);
                    refreshLayout6.isLoadMore(3);
                }
            },500);
        }else{
            // With fewer than 20 entries held (for example, a first page of 12), load-more goes to
            // state 2 without a request.
            if(listsModles == null || listsModles.size() < 20  ){
                refreshLayout6.isLoadMore(2);
            }else if(!isLoadBottom ) {
                refreshLayout6.isLoadMore(1);
                isRefresh = false;
                currentPage++;
                loadData();
            }else
                refreshLayout6.isLoadMore(0);

        }
    }
    private String requestId = "JSON_";

    /**
     * 初始化数据项
     */
    private int currentPage = 1;

    private void loadData() {
        requestId = "THIRD_LIST_JSON_" + currentPage;
        // Page 1 is requested with isCache true and later pages with false. Both include the city
        // name from CityManager.
        if(currentPage == 1) {
                loadRequestData("https://app.example/entertainmentremit/app/v1.1.0/playhappy/playHappyList?pageNo=" + currentPage+"&city="+CityManager.with(getActivity()).getCityName(), requestId, true);
        }else {
            loadRequestData("https://app.example/entertainmentremit/app/v1.1.0/playhappy/playHappyList?pageNo=" + currentPage+"&city="+CityManager.with(getActivity()).getCityName(), requestId, false);
        }
    }
    private void loadRequestData(String url, String codeRequest, boolean isCache) {
        Logger.e("-------Url = "+url);
        AsyncTaskCallBack.getInstance().getRequest(getActivity(), url, codeRequest, isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // requestId always holds the newest page's id, so responses from superseded
                // requests are ignored.
                if (requestIdentity.equals(requestId)) {
                    new LoadDataTask().execute(jsonObject.toString());
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals(requestId)) {
                    updateData(null);
                }
            }

        });
    }

    class LoadDataTask extends AsyncTask<String, Void, List<FashionEntity>> {

        @Override
        protected List<FashionEntity> doInBackground(String... params) {
            // Parses the response string on a background thread; onPostExecute then hands the
            // result to updateData on the main thread.
            List<FashionEntity> lists = FashionJson.instance(getActivity()).readJsonPhotoListModles(params[0]);
            return lists;
        }

        @Override
        protected void onPostExecute(List<FashionEntity> lists) {
            updateData(lists);
        }
    }

    private boolean isRefresh = false;

    private void updateData(List<FashionEntity> lists) {
        // A refresh always resets isLoadBottom. A null result shows a retry toast when connected
        // and the poor-network toast when offline, and keeps the old entries.
        if (isRefresh) {
            isLoadBottom = false;
            if(lists == null){
                if(NetUtils.isConnected(getActivity())){
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "刷新失败!请重试", 1200);
                }else{
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            }else {
                listsModles.clear();
                infoAdapter.clear();
            }
            isRefresh = false;
            refreshLayout6.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout6.setRefreshing(false);
                    refreshLayout6.setLoading(false);
                }
            });
        } else {
            // A load-more result also stops any refresh spinner that is still showing, as well as
            // the loading indicator.
            refreshLayout6.post(new Runnable() {
                @Override
                public void run() {
                    if(refreshLayout6.isRefreshing()){
                        refreshLayout6.setRefreshing(false);
                    }
                    refreshLayout6.setLoading(false);
                }
            });
        }
        // Page 1 replaces the adapter content (refreshData true), and later pages append. An empty
        // later page marks the bottom and sets state 0.
        if (lists != null && lists.size() >= 0) {
            if (infoAdapter != null) {
                if(currentPage == 1){
                    mListView.requestLayout();
                    infoAdapter.refreshData(lists,true);
                }else {
                    if(lists.size() == 0){
                        // an empty later page means the end of the list
                        isLoadBottom = true;
                        refreshLayout6.isLoadMore(0);
                    }else{
                        mListView.requestLayout();
                        infoAdapter.refreshData(lists,false);
                    }

                }
                // listsModles grows with every accepted page; its size drives the 20-entry check
                // in onLoad.
                listsModles.addAll(lists);
            } else {
                // If no adapter exists yet, one is created and attached here, and the entries are
                // shown as a fresh list.
                listsModles.addAll(lists);
                infoAdapter = new FashionInfoAdapter(getActivity(),mListView);
                mListView.setAdapter(infoAdapter);
                infoAdapter.refreshData(lists,true);
                Logger.e("ThirdFrg1 Adapter is null");
            }
        } else {
            // A null list from load-more sets state 2 and steps back so the same page is requested again.
            if (currentPage > 1) {
                currentPage--;
            }
            refreshLayout6.isLoadMore(2);
            Logger.e("ThirdFrg1 Adapter listsData is null(数据为空)");
        }
    }

    /**
     * Scrolls the list back to its first row if it is not already there, smoothly on API level 8
     * and above.
     */
    private void setListViewPos() {
        int pos = 0;
        if (mListView.getFirstVisiblePosition() != pos) {
            if (Build.VERSION.SDK_INT >= 8) {
                mListView.smoothScrollToPosition(pos);
            } else {
                mListView.setSelection(pos);
            }
        }
    }
}
