/*
 * Shows a four-item shortcut grid above a paged, pull-to-refresh list of entries parsed from a
 * JSON feed. lazyLoad runs once after the view is inflated: it binds views and listeners, then
 * posts message 100 to the main-thread handler, which installs both adapters and starts the first
 * refresh. onRefresh and onLoad set isRefresh and currentPage, and loadData then sends a request
 * tagged with requestId. The inherited callbacks act only on the response whose identity matches
 * the latest requestId; LoadDataTask parses it off the main thread and passes the result to
 * updateData. updateData clears old entries on a successful refresh, steps the page back on a
 * failed load-more, and appends new entries to both the adapter and listsModles.
 */
package com.sd.yule.ui.fragment.main;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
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
import com.sd.yule.adapter.FashionInfoAdapter;
import com.sd.yule.adapter.FunAdapter;
import com.sd.yule.bean.FashionEntity;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.http.json.FashionJson;
import com.sd.yule.ui.activity.PlayActivitiesActivity;
import com.sd.yule.ui.activity.PlayGameActivity;
import com.sd.yule.ui.activity.PlayLiveActivity;
import com.sd.yule.ui.activity.PlayShowActivity;
import com.sd.yule.ui.fragment.BaseHomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThirdFrg extends BaseHomeFragment implements SwipeRefreshLayout.OnRefreshListener , RefreshLayout.OnLoadListener {
    /**
     * Inflated once and kept, so later onCreateView calls return the same, already bound view.
     */
    private View mFragmentView;
    private FashionInfoAdapter infoAdapter = null;
    private ListView mListView;
    /**
     * Parallel arrays with gameTitles: index i of each describes grid cell i, in the same order
     * the click listener maps positions 0 to 3.
     */
    private int[] gameImgUrls = {R.drawable.ic_play_show,R.drawable.ic_play_activity,R.drawable.ic_play_live,R.drawable.ic_play_game};
    private String[] gameTitles = {"演出","活动","直播","游戏"};
    private FunAdapter funAdapter;

    private GridViewForScrollView _gameTopGrid;
    private RefreshLayout refreshLayout6;

    public static ThirdFrg newInstance() {
        ThirdFrg mFragment = new ThirdFrg();
        return mFragment;

    }
    /**
     * isPrepared becomes true once the view exists; mHasLoadedOnce then stops lazyLoad from
     * binding and loading a second time.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and triggers lazyLoad; later calls hand back the retained
        // view.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_main_third, container, false);
            isPrepared = true;
            lazyLoad();
        }
        ViewGroup parent;
        View mView;
        if (mFragmentView != null) {
            mView = mFragmentView;
        } else {
            parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
            mView = mFragmentView;
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Detaches the retained view from its parent so the next onCreateView can attach it again.
        ViewGroup parent = (ViewGroup)mFragmentView.getParent();
        parent.removeView(mFragmentView);
        super.onDestroyView();
    }
    @Override
    protected void  lazyLoad(){
        // Setup order matters: initViews assigns the view fields that initListener and the
        // handler's message 100 use.
        if(!isPrepared || mHasLoadedOnce ){
            return;
        }
        initViews();
        initListener();
        initLoad();
        mHasLoadedOnce = true;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    girdCurPos = 0;
                    funAdapter = new FunAdapter(getActivity(), gameImgUrls, gameTitles);
                    _gameTopGrid.setAdapter(funAdapter);
                    infoAdapter = new FashionInfoAdapter(getActivity());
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
    private void initViews(){
        refreshLayout6 = (RefreshLayout)mFragmentView.findViewById(R.id.swipe_container);
        refreshLayout6.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout6.setOnRefreshListener(this);
        refreshLayout6.setOnLoadListener(this);
        // Starts in load-more state 2, the same state message 4040 restores.
        refreshLayout6.isLoadMore(2);

        _gameTopGrid = (GridViewForScrollView) mFragmentView.findViewById(R.id.game_top_gridView);
        mListView = (ListView) mFragmentView.findViewById(R.id.class_list);
    }
    private void initLoad(){
        // Created before any request is sent, because updateData clears and appends to it.
        listsModles = new ArrayList<>();
        // The worker thread only posts message 100, so adapter setup still happens on the main
        // thread, after lazyLoad has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(100).sendToTarget();
            }
        }).start();
    }
    private int girdCurPos;
    private void initListener(){
        _gameTopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
        // The spinner is turned on through the layout's message queue, while onRefresh is called
        // directly to schedule the actual load.
        refreshLayout6.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout6.setRefreshing(true);
            }
        }));
        onRefresh();
    }
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        // loadData overwrites requestId on every request, so a late response is dropped. For
        // example, THIRD_LIST_JSON_3 is ignored once a refresh has set the id to
        // THIRD_LIST_JSON_1.
        if (requestIdentity.equals(requestId)) {
            new ThirdFrg.LoadDataTask().execute(jsonObject.toString());
        }
    }
    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals(requestId)) {
            // A failure passes null, so updateData still stops the indicators and, for a
            // load-more, steps currentPage back.
            updateData(null);
        }

    }

    protected ArrayList<FashionEntity> listsModles;
    /**
     * Parses the response string on a background thread, then hands the entries to updateData on
     * the main thread.
     */
    class LoadDataTask extends AsyncTask<String, Void, List<FashionEntity>> {

        @Override
        protected List<FashionEntity> doInBackground(String... params) {
            List<FashionEntity> lists = FashionJson.instance(getActivity()).readJsonPhotoListModles(params[0]);
            return lists;
        }

        @Override
        protected void onPostExecute(List<FashionEntity> lists) {
            updateData(lists);
        }
    }
    @Override
    public void onRefresh() {
        // isRefresh and page 1 are set before loadData, so the response replaces the list instead
        // of extending it. The offline toast does not stop the request.
        refreshLayout6.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                currentPage = 1;
                loadData();
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            }
        }, 200);
    }

    @Override
    public void onLoad() {
        // State 1 is set only when connected (or detached) and the list exists. The page is
        // advanced and requested either way, and updateData undoes the increment if that page
        // fails.
        if ((getActivity() == null || NetUtils.isConnected(getActivity())) && listsModles != null) {
            refreshLayout6.isLoadMore(1);
        }
        isRefresh = false;
        currentPage++;
        loadData();
    }
    private String requestId = "JSON_";
    /**
     * 初始化数据项
     */
    private int currentPage = 1;
    private int lastPage = 20;

    private void loadData() {
        // Once currentPage reaches lastPage (20), no request is sent and load-more is set to state
        // 0.
        if (currentPage >= lastPage)
            refreshLayout6.isLoadMore( 0);
        else {
            // The page number is part of the id, so callbacks can tell this request apart from
            // earlier ones.
            requestId = "THIRD_LIST_JSON_" + currentPage;
            requestData("http://api.sina.cn/sinago/list.json?channel=hdpic_pretty&adid=YOUR_AD_ID&wm=b207&from=6042095012&chwm=12050_0001&oldchwm=12050_0001&imei=YOUR_IMEI&uid=YOUR_UID&p="
                    + currentPage,requestId, true );
        }
     }
    private boolean isRefresh = false;
    private void updateData(List<FashionEntity> lists) {
        // Old entries are cleared only when the new list is non-empty, so a failed or empty
        // refresh keeps showing the previous data.
        if (isRefresh) {
            if (lists != null && lists.size() > 0) {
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
        }
        else {
            // Example: page 3 fails, currentPage returns to 2, and the next onLoad asks for page 3
            // again.
            if (lists == null && currentPage > 1) {
                currentPage--;
            }
            refreshLayout6.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout6.setLoading(false);
                }
            });
        }
        // The adapter and listsModles are appended together, which keeps them in step.
        if (lists != null && lists.size() > 0){
            if (infoAdapter != null) {
                mListView.requestLayout();
                infoAdapter.appendList(lists);
                listsModles.addAll(lists);
            } else {
                Logger.e("ThirdFrg   infoAdapter is null");
            }
        }
    }
    /**
     * Scrolls the list back to its first row if it is not already there, smoothly on API level 8
     * and above.
     */
    private void setListViewPos(){
        int pos = 0;
        if(mListView.getFirstVisiblePosition() != pos){
            if (Build.VERSION.SDK_INT >= 8) {
                mListView.smoothScrollToPosition(pos);
            } else {
                mListView.setSelection(pos);
            }
        }
    }
}
