/*
 * Shows a paged list of comments for a film, TV series or variety show, chosen by the "type" and
 * "film_id" intent extras, and sends likes on those comments to the server. initData builds a URL
 * for the content type and asks for page 1. Responses come back through the callBackSuccess and
 * callBackFailed overrides, which match them by request id string. A non-empty array is parsed off
 * the main thread by LoadCommentsDataTask, and loadData then replaces or appends to both the
 * adapter and mAllCommentsData. The shared page counter goes up before each load-more request,
 * goes back down when that page fails, and is reset to 1 on every retry path.
 */
package com.sd.yule.ui.activity.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.sd.yule.R;
import com.sd.yule.adapter.TvCommentsAdapter;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.views.LoadingLayout;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.FilmDetailJson;
import com.sd.yule.support.http.json.NewsDetailJson;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmCommentsListActivity extends BaseFragmentActivity {

    private TitleBar mTitleBar;
    private TextView tvWriteCommont; //发表评论

    private View viewHotComments; //热门评论区域
    private LoadingLayout loadingLayout;
    public ScrollViewFinal mScrollView;
    private TextView tvNoCommentsView; //无评论提示
    private ListViewForScrollView lvAllComments;

    private TvCommentsAdapter mAdapter;
    /**
     * Holds every comment loaded so far across pages; its total size, not the last page's size,
     * decides whether load-more stays enabled.
     */
    List<CommentBean> mAllCommentsData = new ArrayList<>();

    /**
     * One-based number of the last page requested; loadData and the callbacks read it to choose
     * between replacing and appending.
     */
    private int page = 1; //页数
    /**
     * Starts true and is cleared by the first hasComments call, so the loading layout switches to
     * content once, whether the first response succeeded or failed.
     */
    private boolean isFristLoadSuccess = true; //是否为首次加载

    private int mType = 0; //0电影,1电视剧,2综艺
    private int filmId = -1; //电影ID或电视剧ID或综艺ID
    /**
     * Already carries one query parameter, so requestAllComments adds the page number with "&".
     */
    private String requestUrl = "";  //按类型和ID拼出的评论列表地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtils.setStatusBarBackground(this, R.color.title_bar_color);
        setContentView(R.layout.ht_ui_all_comments);

        // initViews must run first because initData uses loadingLayout and may start a request
        // whose callback needs the adapter.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.comments), UIUtils.getColor(R.color.title_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);

        tvWriteCommont = (TextView) findViewById(R.id.tv_comment);
        tvWriteCommont.setVisibility(View.GONE);
        viewHotComments = findView(R.id.act_allcomments_hot_view); //显示或隐藏该view就行了
        viewHotComments.setVisibility(View.GONE);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mScrollView = (ScrollViewFinal) findViewById(R.id.sc_act_allcomments_scroll);
        mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));
        tvNoCommentsView = (TextView) findViewById(R.id.tv_act_allcomments_no_comments_tips);
        lvAllComments = (ListViewForScrollView) findViewById(R.id.lv_act_allcomments_all_comments_list);

        // The adapter starts with no data and gets mHandler, so like and reply taps on list items
        // arrive as messages 202 and 204.
        mAdapter = new TvCommentsAdapter(this, null, lvAllComments, mHandler);
        lvAllComments.setAdapter(mAdapter);

        setSwipeRefreshInfo();
    }

    //上拉加载
    private void setSwipeRefreshInfo() {

        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // When offline, page is not increased, so the next pull-up asks for the same page
                // again.
                if (NetUtils.isConnected(FilmCommentsListActivity.this)) {
                    // For example, with page 2 loaded, a pull-up requests page 3; if it fails,
                    // callBackFailed sets page back to 2 and the next pull-up retries page 3.
                    page = page + 1; //上拉加载更多
                    requestAllComments(page);
                } else {
                    UIUtils.showFailUI(mScrollView);
                }

            }
        });

    }

    private void initData() {

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mType = mBundle.getInt("type");
            filmId = mBundle.getInt("film_id");

            // Any type other than 1 or 2, including the default 0, uses the movie endpoint.
            if (filmId != -1) {
                loadingLayout.showLoading();
                page = 1;
                if (mType == 1) {  //电视剧
                    requestUrl = "https://app-server.example/entertainmentremit/app/v1.1.0/teleplay/comments?playId=" + filmId;
                } else if (mType == 2) {   //综艺
                    requestUrl = "https://app-server.example/entertainmentremit/app/v1.1.0/varietys/moreVarietyComment?vid=" + filmId;
                } else {   //电影
                    requestUrl = "https://app-server.example/entertainmentremit/app/v1.1.0/movies/comments?moviesId=" + filmId;
                }

                requestAllComments(page);
            } else {
                loadingLayout.showError();
            }
        } else {
            // With no extras, no request is made and the loading layout is left as it is.
            AppToast.showShortToast("数据异常!");
        }
    }

    private void initListener() {

        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                // Resetting to 1 makes loadData replace the list instead of appending to it.
                page = 1;
                requestAllComments(page);
            }
        });
        tvNoCommentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the load-error text acts as a retry; the "no comments" and "no network"
                // texts ignore taps. Changing the text first stops repeated taps from sending
                // duplicate requests, because it no longer matches.
                if (tvNoCommentsView.getText().equals(UIUtils.getString(R.string.view_load_error_tip))) {
                    tvNoCommentsView.setText("正在加载...");
                    page = 1;
                    requestAllComments(page);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with the onPageEnd and onPause calls.
        MobclickAgent.onPageStart("FilmCommentsListPage"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilmCommentsListPage");
        MobclickAgent.onPause(this);
    }

    /****************************** 请求 *****************************/

    private void requestAllComments(int pageNo) {
        // The token string is appended as returned, straight after the page number.
        String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
        // For example, film 42, page 3 gives "42ALL_COMMENTS3". The callbacks compare against the
        // latest id only, so a late response for an earlier request is not handled as a comment
        // list.
        allCommentRequestId = filmId + "ALL_COMMENTS" + pageNo;  //不同影片不同页对应不同的请求ID
        requestData(requestUrl + "&pageNo=" + pageNo + accessToken, allCommentRequestId, false);

        Logger.e("------------------AllCOmment URL = " + requestUrl + "&pageNo=" + pageNo);
    }

    //评论的点赞
    private void commentPraise(int commentId) {

        if (mType == 1) {  //电视剧
            // The base URL and the query are passed separately. Every like shares one request id,
            // so the callbacks cannot tell which comment a response belongs to.
            hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/teleplay/clicklike/", "?playCommentId=" + commentId, commentPraiseRequestId, null);
        } else if (mType == 2) {  //综艺
            hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/varietys/varietyClickLike/", "?commentId=" + commentId, commentPraiseRequestId, null);

        } else {
            hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/movies/clicklike/", "?commentId=" + commentId, commentPraiseRequestId, null);
        }
    }

    //请求返回成功
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {

        super.callBackSuccess(jsonObject, requestIdentity);

        if (requestIdentity.equals(allCommentRequestId)) {
            JSONArray jsonArray = NewsDetailJson.instance(this).getListModlesData(jsonObject.toString());
            // An empty or null array on page 1 shows the no-comments tip; on a later page it ends
            // the load-more spinner and turns load-more off, and page keeps its increased value.
            if (jsonArray != null && jsonArray.length() > 0) {
                // Parsing runs in the background, and onPostExecute hands the list to loadData on
                // the main thread.
                new LoadCommentsDataTask().execute(jsonArray);
            } else {
                if (page == 1) {
                    hasComments(false, true);
                } else {
                    mScrollView.onLoadMoreComplete();
                    mScrollView.setNoLoadMoreHideView(false);
                    mScrollView.setHasLoadMore(false);  //隐藏了加载更多的View
                }
            }
        }
        // The like result is only logged; no view is updated here.
        if (requestIdentity.equals(commentPraiseRequestId)) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------FilmCommentsListActivity--CallBack--commentPraiseRequestId评论点赞--code = " + code);
        }
    }

    //请求返回失败
    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);

        if (requestIdentity.equals(allCommentRequestId)) {
            // A first-ever failure replaces the loading layout with the content view and shows the
            // tappable load-error tip.
            if (isFristLoadSuccess) {
                loadingLayout.showContent();
                hasComments(false, false);
            } else {
                // A later page failing keeps the comments already shown and rolls page back. A
                // page-1 failure after the first load, such as from the tip's retry, shows the
                // error tip again.
                if (page != 1) {
                    UIUtils.showFailUI(mScrollView);
                    page = page - 1; //加载失败,回退页数
                } else {
                    hasComments(false, false);
                }
            }
        }
        if (requestIdentity.equals(commentPraiseRequestId)) {
            Logger.e("----------FilmCommentsListActivity--CallBack--commentPraiseRequestId评论点赞失败");

        }
    }

    /****************************** 处理返回的数据解析数据 *****************************/

    /**
     * 返回评论数据
     */
    class LoadCommentsDataTask extends AsyncTask<JSONArray, Void, List<CommentBean>> {

        @Override
        protected List<CommentBean> doInBackground(JSONArray... params) {
            // The same hot-comments parser is used for this full list.
            List<CommentBean> mListData = FilmDetailJson.instance(FilmCommentsListActivity.this).getHotCommentsJsonList(params[0]);
            return mListData;
        }

        @Override
        protected void onPostExecute(List<CommentBean> mListData) {
            loadData(mListData);
        }
    }

    /**
     * 加载评论数据
     */
    private void loadData(List<CommentBean> mCommentsData) {
        hasComments(true, true);
        if (page == 1) {  //第一页
            // The true flag replaces the adapter's contents on page 1, matching the clear of
            // mAllCommentsData below; later pages pass false to append.
            mAdapter.refreshData(mCommentsData, true);
            if (mAllCommentsData != null) {
                mAllCommentsData.clear();
            }
            mAllCommentsData.addAll(mCommentsData);
            // Runs after the list is updated because it reads the new total count.
            settingRefreshAndLoadmore();
        } else {
            mAdapter.refreshData(mCommentsData, false);
            mAllCommentsData.addAll(mCommentsData);
            mScrollView.onLoadMoreComplete();
            settingRefreshAndLoadmore();
        }
    }

    /**
     * isHasComments chooses between showing the list and showing the tip. When there are no
     * comments, isLoadSuccess chooses between the empty-result text and the load-error text, and
     * only the load-error text is tappable.
     */
    private void hasComments(boolean isHasComments, boolean isLoadSuccess) {
        if (isFristLoadSuccess) {
            isFristLoadSuccess = false;
            this.loadingLayout.showContent();
        }
        if (isHasComments) {  //有评论
            this.tvNoCommentsView.setVisibility(View.GONE);
            this.lvAllComments.setVisibility(View.VISIBLE);
        } else { //暂无评论
            this.tvNoCommentsView.setVisibility(View.VISIBLE);
            if (isLoadSuccess) {
                // A successful but empty result still reports no network if the connection has
                // dropped since the request.
                if (NetUtils.isConnected(this)) {
                    this.tvNoCommentsView.setText(UIUtils.getString(R.string.no_comments));
                } else {
                    this.tvNoCommentsView.setText("当前无网络");
                }
            } else {
                this.tvNoCommentsView.setText(UIUtils.getString(R.string.view_load_error_tip));
            }
            this.lvAllComments.setVisibility(View.GONE);
        }
    }

    //根据已加载的评论条数设置是否可以加载更多
    private void settingRefreshAndLoadmore() {
        // Twenty is the cutoff on the running total. For example, a first page of 15 turns
        // load-more off, while 20 turns it on. Adding 5 more from page 2 gives 25 and keeps it on
        // until an empty page turns it off.
        if (mAllCommentsData != null && mAllCommentsData.size() >= 20) {
            mScrollView.setHasLoadMore(true);  //设置有加载更多
        } else {
            mScrollView.setHasLoadMore(false);
        }
    }


    /****************************** 点赞和评论的图标的回调 *****************************/

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes posted by the adapter: 202 carries the comment id in arg1, and 204 carries the
            // item view in obj plus content, userId and commentId in the data bundle.
            switch (msg.what) {
                case 202: //赞
                    int commentId = msg.arg1;
                    commentPraise(commentId);
                    break;
                case 204:  //评论框的弹出
                    int arg1 = msg.arg1;
                    View itemView = (View) msg.obj;
                    Bundle bundle = msg.getData();
                    String content = bundle.getString("content");
                    int userId = bundle.getInt("userId");
                    int commentId2 =bundle.getInt("commentId");
                    // mType is passed along so the popup knows which content type the comment
                    // belongs to.
                    showPop(itemView, mType, content, userId,commentId2);
                    break;
                default:
                    break;
            }
        }
    };

    /****************************** 请求数据ID定义 *****************************/

    private String allCommentRequestId = "";
    /**
     * Fixed id shared by every like request, whichever comment or content type it is for.
     */
    private String commentPraiseRequestId = "COMMENT_PRAISE_REQUEST";  //评论点赞

}
