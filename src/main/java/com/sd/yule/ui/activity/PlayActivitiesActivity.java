/*
 * Shows a pull-to-refresh list of fashion items, fetched page by page from a JSON list service.
 * Creation posts message 100, and its handler builds the adapter and starts a refresh. Refresh and
 * load-more both set the shared currentPage and isRefresh fields, then call loadData, which sends
 * a request tagged with requestId plus the page number. The base class's success and failure
 * callbacks pass the reply to updateData, which stops the indicators and appends the items to both
 * the adapter and listsModles.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.adapter.FashionInfoAdapter;
import com.sd.yule.bean.FashionEntity;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.http.json.FashionJson;
import com.sd.yule.ui.base.BaseFrgActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动页面
 */
public class PlayActivitiesActivity extends BaseFrgActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private TitleBar mTitleBar;
    private RefreshLayout refreshLayout6;
    private FashionInfoAdapter infoAdapter = null;
    /**
     * Kept in step with the adapter: both are cleared on a refresh that returned items, and both
     * get the same items on each append.
     */
    protected ArrayList<FashionEntity> listsModles;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_ui_title_and_listview);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();


    }

    /**
     * ==========================================
     * 初始化控件
     * ==========================================
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("活动");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        refreshLayout6 = (RefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout6.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout6.setOnRefreshListener(this);
        refreshLayout6.setOnLoadListener(this);		//设置上拉加载
        refreshLayout6.isLoadMore(2);
        mListView = (ListView) findViewById(R.id.refresh_lv);
        listsModles = new ArrayList<FashionEntity>();
        // The handler belongs to the main thread's looper, so this message is handled after
        // onCreate returns; the adapter and the first refresh start from there.
        mHandler.obtainMessage(100).sendToTarget();

    }
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    infoAdapter = new FashionInfoAdapter(PlayActivitiesActivity.this);
                    mListView.setAdapter(infoAdapter);
                    manualRefresh();
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void manualRefresh() {
        // The Thread is used only as a Runnable: post runs its run() on the UI thread and starts
        // no thread. The spinner is shown here because calling onRefresh directly does not show
        // it.
        refreshLayout6.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout6.setRefreshing(true);
            }
        }));
        onRefresh();
    }

    /**
     * ==========================================
     * 重写BaseFrgActivity中的网络请求回调方法
     * ==========================================
     */
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        // Replies are matched by tag. Page 4 is tagged PLAYSHOW_LIST_JSON_4, so if a refresh has
        // since reset currentPage to 1, a late page 4 reply no longer matches and is dropped.
        if (!(requestId + currentPage).equals(requestIdentity)) {
            return;
        }

        // Only the reply for the current page is parsed as a list, so refresh and load-more
        // replies share this path.
        List<FashionEntity> lists = FashionJson.instance(this).readJsonPhotoListModles(jsonObject.toString());
        updateData(lists);

    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        // Only a failed load-more rolls the page back: if page 3 fails, currentPage returns to 2,
        // so the next onLoad asks for page 3 again. updateData(null) still runs for every failure
        // so the indicators stop.
        if (!isRefresh && (requestId + currentPage).equals(requestIdentity)) {
            currentPage--;
        }
        updateData(null);
    }

    @Override
    public void onRefresh() {//Refresh list data
        // Runs 200 ms later on the UI thread. The request is sent whether or not the device is
        // connected; the toast only tells the user the network is poor.
        refreshLayout6.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                currentPage = 1;
                loadData();

                if (!NetUtils.isConnected(PlayActivitiesActivity.this)) {
                    AppToast.showCustomToast(
                            UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_poor),
                            1200);
                }
            }
        }, 200);
    }

    private String requestId = "PLAYSHOW_LIST_JSON_";
    private int currentPage = 1;
    /**
     * loadData sends nothing once currentPage reaches this bound, so only pages 1 to 19 are ever
     * requested.
     */
    private int lastPage = 20;
    /**
     * Set true by onRefresh and false by onLoad; updateData reads it to choose between replacing
     * and appending, then clears it.
     */
    private boolean isRefresh = false;

    /**
     * Load more data
     */
    @Override
    public void onLoad() {
        // isLoadMore(1) is called only when the device is online and the list exists, but the page
        // advances and loadData runs in every case.
        if (NetUtils.isConnected(PlayActivitiesActivity.this) &&
                listsModles != null) {
            refreshLayout6.isLoadMore(1);
        }
        isRefresh = false;
        currentPage++;
        loadData();


    }

    /**
     * Load data from net
     */
    private void loadData() {
        // At the bound the layout gets isLoadMore(0) and no request goes out, so no callback
        // follows for this page.
        if (currentPage >= lastPage) {
            refreshLayout6.isLoadMore(0);
        } else {
            requestData(
                    "http://api.sina.cn/sinago/list.json?channel=hdpic_pretty&adid=YOUR_AD_ID&wm=b207&from=6042095012&chwm=12050_0001&oldchwm=12050_0001&imei=YOUR_IMEI&uid=YOUR_UID&p="
                            + currentPage,
                    requestId + currentPage, true);
        }
    }

    /**
     * ==========================================
     * 刷新数据
     * ==========================================
     */
    private void updateData(List<FashionEntity> lists) {
        if (isRefresh) {
            // Old rows are cleared only when the refresh brought items back, so a failed or empty
            // refresh leaves the current list on screen.
            if (lists != null && lists.size() > 0) {
                listsModles.clear();
                infoAdapter.clear();
            }
            isRefresh = false;
            // A refresh reply turns off both the refresh spinner and the loading indicator; a
            // load-more reply turns off only the loading indicator.
            refreshLayout6.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout6.setRefreshing(false);
                    refreshLayout6.setLoading(false);
                }
            });
        } else {
            refreshLayout6.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout6.setLoading(false);
                }
            });
        }
        // Both paths append: after a refresh the lists were just emptied, so page 1 becomes the
        // whole list.
        if (lists != null && lists.size() > 0) {
            if (infoAdapter != null) {
                mListView.requestLayout();
                infoAdapter.appendList(lists);

                listsModles.addAll(lists);

            } else {
                Logger.e("ThirdFrg   infoAdapter is null");
            }
        }

    }
}
