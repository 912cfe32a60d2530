/*
 * Shows a paged grid of trailers, teleplays or variety shows, depending on the "mType" extra (0, 1
 * or 2). initViews builds the request URL from mType and "type_id" and asks for page 1. Responses
 * whose id matches requestId are parsed on a background AsyncTask and passed to loadData, which
 * replaces or appends the grid data and turns load-more on or off. curPage, listData and
 * isLoadSuccess together control paging: a failed page moves curPage back, and isLoadSuccess set
 * to true stops further load-more requests. Tapping a grid item sends a message to the handler,
 * which opens the matching detail screen.
 */
package com.sd.yule.ui.activity.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.sd.yule.R;
import com.sd.yule.adapter.TvHotGridAdapter;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.support.http.json.TvListJson;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @描述: 预告、电视剧、综艺的更多列表页面
 */
public class TvMoreActivity extends BaseFrgActivity {

    private TitleBar mTitleBar;
    TvHotGridAdapter mAdapter;
    private GridView mGridView;

    /**
     * Holds every item loaded so far across pages; its size decides whether more pages are
     * requested.
     */
    List<TvItemEntity> listData = new ArrayList<>();
    public ScrollViewFinal mScrollView;
    private View loadingView;
    private View errorView;
    private int curPage = 1;
    /**
     * Rebuilt for each request and compared in the callbacks, so a reply for an older page or type
     * is ignored.
     */
    private String requestId;

    private String requestUrl = "";
    private String pageTitle = null;
    private int mType = -1;// 数据类型，0预告；1电视剧；2综艺
    private int typeId = -1;// 对应列表type_id 下拉项id
    /**
     * When true, loadMore does nothing. It is set when a later page comes back empty, or when page
     * 1 fails to parse. It is cleared when page 1 loads.
     */
    private boolean isLoadSuccess = false;

    /**
     * A message with what 200 carries the item's id, url and title in its data bundle. They are
     * forwarded to the movie, teleplay or variety detail screen chosen by mType; other mType
     * values open nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    int tag = msg.arg1;
                    int id = (int) msg.getData().get("tv_id");
                    String url = (String) msg.getData().get("tv_url");
                    String title = (String) msg.getData().get("tv_title");

                    if (mType == 0) {
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("id", id);
                        mBundle.putString("url", url);
                        mBundle.putString("title", title);
                        openActivity(MovieDetailAct.class, mBundle);

                    } else if (mType == 1) {
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("id", id);
                        mBundle.putString("url", url);
                        mBundle.putString("title", title);
                        openActivity(TvDetailActivity.class, mBundle);

                    } else if (mType == 2) {
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("id", id);
                        mBundle.putString("url", url);
                        mBundle.putString("title", title);
                        openActivity(VarietyDetailActivity.class, mBundle);

                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_title_and_gridview);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TvMorePage");
        MobclickAgent.onResume(this);

    }

    /**
     * 页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TvMorePage");
        MobclickAgent.onPause(this);
    }

    private void initViews() {

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            pageTitle = mBundle.getString("pageTitle");
            mType = mBundle.getInt("mType");
            typeId = mBundle.getInt("type_id");
        }
        // A missing or empty title becomes "", so setTitle never receives null.
        if (StringUtils.isNullEmpty(pageTitle))
            pageTitle = "";

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.cur_theme_color);
        mTitleBar.setTitle(pageTitle);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        mScrollView = (ScrollViewFinal) findViewById(R.id.sc_act_tvMore_grid_scroll);
        mScrollView.setLoadMoreView(new ListFinalLoadMoreView(TvMoreActivity.this));
        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // Load-more needs a network connection and at least 20 items loaded so far;
                // otherwise the footer shows its failure state and the page number stays the same.
                if (!isLoadSuccess) {
                    if (!NetUtils.isConnected(TvMoreActivity.this)) {

                        UIUtils.showFailUI(mScrollView);
                    } else {
                        if (listData != null && listData.size() >= 20) {
                            // curPage is increased before the request; callBackFailed and loadData
                            // move it back if that page fails.
                            curPage++;
                            requestListData(false);
                        } else {

                            UIUtils.showFailUI(mScrollView);
                        }
                    }

                }
            }
        });
        mGridView = (GridView) findViewById(R.id.gv_act_tvmore_grid);
        loadingView = findViewById(R.id.ui_title_gridview_loadingview);
        errorView = findViewById(R.id.loading_error_view);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying hides the error view and re-requests the current page with the loading
                // view shown.
                errorView.setVisibility(View.GONE);
                requestListData(true);
            }
        });
        // The adapter starts with null data; page 1 fills it through loadData.
        curPage = 1;
        mAdapter = new TvHotGridAdapter(this, null, handler);
        mGridView.setAdapter(mAdapter);

        if (mType == 0) {
            requestUrl = "https://app.example/entertainmentremit/app/v1.1.0/movies/moviestrailer?type=" + typeId;
        } else if (mType == 1) {
            requestUrl = "https://app.example/entertainmentremit/app/v1.1.0/teleplay/more?type=" + typeId;
        } else if (mType == 2) {
            requestUrl = "https://app.example/entertainmentremit/app/v1.1.0/varietys/listTypeVariety?tid=" + typeId;
        }
        // The first request shows the full-screen loading view because isInit is true.
        requestListData(true);

    }

    private void requestListData(boolean isInit) {
        if (isInit)
            loadingView.setVisibility(View.VISIBLE);
        // For example, mType 1, typeId 5, page 2 gives "1_typeId5_more_list2".
        requestId = mType + "_typeId" + typeId + "_more_list" + curPage;
        // The page number is appended as a second query parameter, since each base URL already has
        // one.
        requestData(requestUrl + "&pageNo=" + curPage, requestId, false);
        Logger.e("url = " + requestUrl + "&pageNo=" + curPage);
    }


    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        // Only the latest request is handled; the parser task is chosen by mType, and any other
        // value parses nothing.
        if (requestIdentity.equals(requestId)) {
            if (mType == 0) {
                new LoadDataTask1().execute(jsonObject.toString());
            } else if (mType == 1) {
                new LoadDataTask2().execute(jsonObject.toString());
            } else if (mType == 2) {
                new LoadDataTask3().execute(jsonObject.toString());
            }
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals(requestId)) {
            // A failed later page is undone so the next load-more retries it. On page 1, the error
            // view appears only if nothing has been loaded yet.
            if (curPage != 1) {
                curPage--;
                UIUtils.showFailUI(mScrollView);
            } else {
                if (listData == null || listData.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {
        super.callBackFinished(isSuccess, requestIdentity);
        // Runs after success or failure, so the loading view is hidden even when no parse task
        // runs.
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);
    }

    /**
     * The three tasks differ only in which TvListJson parser they call. Parsing runs off the main
     * thread, and onPostExecute hands the result to loadData on the main thread.
     */
    class LoadDataTask1 extends AsyncTask<String, Void, List<TvItemEntity>> {

        @Override
        protected List<TvItemEntity> doInBackground(String... arg0) {
            List<TvItemEntity> mData = TvListJson.instance(TvMoreActivity.this).getTrailerListData(arg0[0]);

            return mData;
        }

        @Override
        protected void onPostExecute(List<TvItemEntity> mData) {

            loadData(mData);
        }

    }

    class LoadDataTask2 extends AsyncTask<String, Void, List<TvItemEntity>> {

        @Override
        protected List<TvItemEntity> doInBackground(String... arg0) {
            List<TvItemEntity> mData = TvListJson.instance(TvMoreActivity.this).getTeleplayMoreListData(arg0[0]);

            return mData;
        }

        @Override
        protected void onPostExecute(List<TvItemEntity> mData) {

            loadData(mData);
        }

    }

    class LoadDataTask3 extends AsyncTask<String, Void, List<TvItemEntity>> {

        @Override
        protected List<TvItemEntity> doInBackground(String... arg0) {
            List<TvItemEntity> mData = TvListJson.instance(TvMoreActivity.this).getZyMoreListData(arg0[0]);

            return mData;
        }

        @Override
        protected void onPostExecute(List<TvItemEntity> mData) {

            loadData(mData);
        }

    }

    private void loadData(List<TvItemEntity> mData) {
        // A null result on page 1 sets isLoadSuccess, so load-more stays off until the page is
        // reloaded.
        loadingView.setVisibility(View.GONE);
        // Null is treated as a parse failure: a toast is shown, and a later page steps back and
        // shows the footer's retry.
        if (mData == null) {
            AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white) , "数据异常");
            if (curPage != 1) {
                curPage--;
                UIUtils.showFailUI(mScrollView);
            } else {
                isLoadSuccess = true;
            }
        } else if (mData.size() == 0 && curPage != 1) {
            mScrollView.onLoadMoreComplete();
            mScrollView.setNoLoadMoreHideView(false);
            mScrollView.setHasLoadMore(false);
            isLoadSuccess = true;
        } else {
            // Page 1 replaces both the adapter data and listData and re-enables load-more; later
            // pages append. An empty page 1 ends up here too: the grid is cleared, and
            // settingRefreshAndLoadmore then turns load-more off.
            if (curPage == 1) {
                listData.clear();
                mAdapter.refreshData(mData, true);
                isLoadSuccess = false;
            } else {
                mAdapter.refreshData(mData, false);
            }
            listData.addAll(mData);
            settingRefreshAndLoadmore();
        }
    }

    private void settingRefreshAndLoadmore() {
        // Uses the running total, not the size of the last page: 20 or more items keep load-more
        // on, and fewer finish it and hide the footer.
        if (listData != null && listData.size() >= 20) {
            mScrollView.setHasLoadMore(true);
        } else {
            mScrollView.onLoadMoreComplete();
            mScrollView.setNoLoadMoreHideView(true);
            mScrollView.setHasLoadMore(false);
        }
    }

}
