/*
 * Shows every comment on one news item in a paged scroll view, with a hot-comments list handed in
 * by the caller above it, and lets the user post, like and open comments and see a deletion take
 * effect. initData reads the news id and requests page 1. callBackSuccess and callBackFailed route
 * each response by the request-id string stored when it was sent, then feed loadData and
 * hasComments, which switch between the list, an empty tip and an error tip. Both adapters report
 * row taps and likes through mHandler, and posting goes through the edit dialog callback. Posts
 * and deletions change updateCommentsNum, which onBackPressed returns to the caller under
 * "commentsNum".
 */
package com.sd.yule.ui.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.sd.yule.R;
import com.sd.yule.adapter.HotCommentsAdapter;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.common.manager.UpdateNewsCommentsManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.views.LoadingLayout;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.dialog.CommentsEditDialog;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.Url;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.NewsDetailJson;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论
 */
public class AllCommentsActivity extends BaseFragmentActivity {

    private TitleBar mTitleBar;
    private LoadingLayout loadingLayout;

    public ScrollViewFinal mScrollView;
    /**
     * Mirrors the rows of the all-comments list so settingRefreshAndLoadmore can count them; page
     * 1 clears it and later pages append to it.
     */
    List<CommentBean> mAllCommentsData = new ArrayList<CommentBean>();
    /**
     * Current page, starting at 1; loadMore increments it before requesting, and callBackFailed
     * steps it back after a later-page failure so the next load more asks for the same page.
     */
    private int page = 1;
    private int newsId = -1;
    private boolean isShowEditDialog = false;   //是否显示评论弹框
    /**
     * Stays true until hasComments first runs; callBackFailed uses it to tell a failed first load
     * apart from later failures.
     */
    private boolean isFristLoadSuccess = true;  //是否首次加载成功

    private View viewHotComments;
    private ListViewForScrollView lvHotComments;
    private TextView tvNoCommentsView;
    private ListViewForScrollView lvAllComments;
    private HotCommentsAdapter mHotReliesAdapter;
    private HotCommentsAdapter mAllReliesAdapter;
    List<CommentBean> mHotCommentsData = new ArrayList<CommentBean>();
    private TextView tvWriteCommont;

    /**
     * Set from message 201 when a row is opened so onResume can remove that row after a deletion;
     * 0 is the hot list and any other value the all list, matching the types the adapters are
     * built with in initViews.
     */
    private int listType = -1;        //标识评论是从  最热评论  or 全部评论  里面点击的
    private int listPos = -1;

    //---------handler-----
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:   //评论实体
                    listPos = msg.arg1;
                    listType = msg.arg2;
                    CommentBean commentBean = (CommentBean) msg.obj;
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("COMMENT_BEAN", commentBean);
                    openActivity(CommentDetailActivity.class, mBundle);
                    break;
                case 202:   //评论点赞 commentId
                    int commentId = msg.arg1;
                    commentPraise(commentId);
                    break;
            }
        }
    };

    /**
     * Keeps the last text sent from the dialog so the dialog reopened from tvWriteCommont is
     * prefilled after a login detour or a failed post; only a successful post clears it.
     */
    private String commentContent = null;//填充编辑框使用
    //----------发表评论---------
    CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {
        @Override
        public void sendMessage(final String string) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    commentContent = string;
                    if (!SPUtils.isLogin(AllCommentsActivity.this)) {
                        //打开登录界面
                        openActivity(LoginDialogActivity.class);
                    } else {
                        //发布评论API已经添加了token验证
                        JSONObject tJsonObject = new JSONObject();
                        try {
                            tJsonObject.put("newsId", newsId);
                            tJsonObject.put("commentContent", string);
                            StringEntity mStringEntity = new StringEntity(tJsonObject.toString(), ContentType.APPLICATION_JSON);
                            hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/comments/add/",
                                    addNewsCommentRequestId, mStringEntity, true);
                            Logger.e(string + "------------------------------NEWSID=====" + newsId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    };

    private String addNewsCommentRequestId = "ADD_NEWS_COMMENTS";
    /**
     * Rebuilt on each page request as newsId + "ALL_NEWS_COMMENTS" + pageNo, e.g.
     * "35ALL_NEWS_COMMENTS2" for page 2 of news 35, so only the reply to the latest page request
     * matches in the callbacks.
     */
    private String allNewsCommentRequestId = "";
    private String commentPraiseRequestId = "COMMENT_PRAISE_REQUEST";

    /**
     * Net change to report back: +1 per successful post and -1 per deletion seen in onResume, so
     * it can be negative.
     */
    int updateCommentsNum = 0;// 更新用户点击发表评论的总数 用户评论页面回到上级页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setStatusBarBackground(this, R.color.title_bar_color);
        setContentView(R.layout.ht_ui_all_comments);
        // Clears the static deletion flag so a value left by an earlier screen cannot remove a row
        // on this screen's first onResume.
        Url.commentIsDelete = 0;
        // initViews has to run first because initData uses loadingLayout and the adapters.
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
                onBackPressed();
            }
        }, 1);
        tvWriteCommont = (TextView) findViewById(R.id.tv_comment);
        // Hidden until the first hasComments call shows it, so no comment can be written before
        // loading ends.
        tvWriteCommont.setVisibility(View.GONE);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mScrollView = (ScrollViewFinal) findViewById(R.id.sc_act_allcomments_scroll);
        mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));
        viewHotComments = findView(R.id.act_allcomments_hot_view);
        lvHotComments = (ListViewForScrollView) findViewById(R.id.lv_act_allcomments_hot_comments_list);
        tvNoCommentsView = (TextView) findViewById(R.id.tv_act_allcomments_no_comments_tips);
        lvAllComments = (ListViewForScrollView) findViewById(R.id.lv_act_allcomments_all_comments_list);
        // Both adapters start empty and share mHandler; the third-from-last argument, 0 here and 1
        // below, is what comes back as arg2 in message 201.
        mHotReliesAdapter = new HotCommentsAdapter(this, null, lvHotComments, 0, mHandler);
        lvHotComments.setAdapter(mHotReliesAdapter);
        mAllReliesAdapter = new HotCommentsAdapter(this, null, lvAllComments, 1, mHandler);
        lvAllComments.setAdapter(mAllReliesAdapter);

        setSwipeRefreshInfo();
    }

    private void setSwipeRefreshInfo() {
        //scrollViewFinal 触发加载更多
        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // When offline, page is left unchanged and only the fail footer is shown.
                if (NetUtils.isConnected(AllCommentsActivity.this)) {
                    page++;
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
            newsId = mBundle.getInt("News_Id");
            isShowEditDialog = mBundle.getBoolean("isShow");
            // Hot comments come from the caller and are not fetched here; the value may be null,
            // which hasComments checks before use.
            mHotCommentsData = (List<CommentBean>) mBundle.getSerializable("hotComments");

            if (newsId != -1) {
                loadingLayout.showLoading();
                page = 1;
                requestAllComments(page);
            } else {
                loadingLayout.showError();
            }
        } else {
            // Without extras nothing is requested and the loading layout keeps its current state.
            AppToast.showShortToast("数据异常!");
        }
    }

    private void initListener() {
        tvWriteCommont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsEditDialog.getInstance()
                        .showEditDialog(AllCommentsActivity.this, null, commentContent, dialogcallback);
            }
        });

        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再新闻为空的时候，点击视图再次拉取数据，但要把错误的布局隐藏，并出现加载的view
                loadingLayout.showLoading();
                page = 1;
                requestAllComments(page);
            }
        });

        tvNoCommentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the tip shows the load-error text; taps on the "no comments"
                // or offline text do nothing.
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
        MobclickAgent.onPageStart("AllCommentsPage"); //统计页面
        MobclickAgent.onResume(this);
        Logger.e(Url.commentIsDelete + "-----AllCommentsAct-----" + listType + "-----------" + listPos);
        // Another screen sets this flag to 1 after the comment opened through message 201 was
        // deleted; it is reset first so a second resume does not remove another row.
        if (Url.commentIsDelete == 1) {
            Url.commentIsDelete = 0;
            // Both values stay -1 until a row has been opened, so a flag raised without a tapped
            // row is consumed and ignored.
            if (listType != -1 && listPos != -1) {
                updateCommentsNum--;
                if (listType == 0) {
                    mHotReliesAdapter.removeItem(listPos);
                    if (mHotReliesAdapter.getCount() <= 0) {
                        viewHotComments.setVisibility(View.GONE);
                    }
                } else {
                    mAllReliesAdapter.removeItem(listPos);
                    if (mAllReliesAdapter.getCount() <= 0) {
                        // An emptied all-comments list falls back to the "no comments" tip.
                        hasComments(false, true);
                    }
                }
                // Passing false tells the manager that the stored comment count went down by one.
                UpdateNewsCommentsManager.with(AllCommentsActivity.this)
                        .updateCommentsNum(newsId, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AllCommentsPage");
        MobclickAgent.onPause(this);
    }

    //获取全部评论
    private void requestAllComments(int pageNo) {
        allNewsCommentRequestId = newsId + "ALL_NEWS_COMMENTS" + pageNo;
        // The token string is appended directly after pageNo, so it has to carry its own
        // query-parameter separator.
        String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
        requestData("https://app-server.example/entertainmentremit/app/v1.1.0/news/detailByComments?id=" + newsId
                + "&pageNo=" + pageNo + accessToken, allNewsCommentRequestId, false);
    }

    //评论点赞接口
    private void commentPraise(int commentId) {
        // The like result is only logged in callBackSuccess; the row's display is left to the
        // adapter.
        hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/comments/clicklike/",
                "?commentId=" + commentId, commentPraiseRequestId, null);
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String strIdentity) {
        super.callBackSuccess(jsonObject, strIdentity);
        // A response can match none of the three ids, for example a stale page reply, and is then
        // ignored here.
        if (strIdentity.equals(allNewsCommentRequestId)) {
            JSONArray jsonArray = NewsDetailJson.instance(this).getListModlesData(jsonObject.toString());
            if (jsonArray != null && jsonArray.length() > 0) {
                List<CommentBean> mCommentsData = NewsDetailJson.instance(this).getCommentsListModles(jsonArray);
                loadData(mCommentsData);
            } else {//判断json数组是否为空
                // An empty or null array on page 1 means the news has no comments; on a later page
                // it ends paging and shows the no-more footer.
                if (page == 1) {
                    hasComments(false, true);
                } else {
                    mScrollView.onLoadMoreComplete();
                    mScrollView.setNoLoadMoreHideView(false);// 是否需要隐藏无更多数据的提示布局
                    mScrollView.setHasLoadMore(false);
                }
            }
        }

        if (strIdentity.equals(commentPraiseRequestId)) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------AllCommentsActivity--CallBack--commentPraiseRequestId评论点赞--code = " + code);
        }

        // 发表评论成功后更新
        if (strIdentity.equals(addNewsCommentRequestId)) {
            try {
                // A null bean counts as a failed post, and the typed text stays in commentContent
                // for another try.
                CommentBean commentBean = NewsDetailJson.instance(this).getSingleCommentModle(jsonObject.toString());
                if (commentBean != null) {
                    commentContent = null;
                    dismissLoading(true);
                    // Switches the list back to visible in case it was showing the "no comments"
                    // tip.
                    hasComments(true, true);
                    // The new comment goes only into the adapter and not into mAllCommentsData, so
                    // it does not count toward the paging threshold.
                    mAllReliesAdapter.addItem(commentBean);
                    updateCommentsNum++;
                    UpdateNewsCommentsManager.with(AllCommentsActivity.this)
                            .updateCommentsNum(newsId, true);
                } else {
                    dismissLoading(false);
                    // Code 999 makes LoginHelper request the token again; the user has to resend
                    // the comment afterwards.
                    if (CommonJson.instance(this).getCode(jsonObject.toString()) == 999) {
                        LoginHelper.getInstance().rerequestTokenValue(AllCommentsActivity.this, null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                dismissLoading(false);
            }
        }
    }


    @Override
    public void callBackFailed(String strIdentity) {
        super.callBackFailed(strIdentity);
        if (strIdentity.equals(allNewsCommentRequestId)) {
            // A failed first load still shows the content with the tappable load-error tip, which
            // retries page 1.
            if (isFristLoadSuccess) {
                loadingLayout.showContent(); //第一次加载失败，不显示错误界面
                hasComments(false, false);
            } else {
                // On later pages a failure steps the page back and shows the scroll view's fail
                // footer. Page 1 failures after the first load show the error tip again.
                if (page != 1) {
                    page--;
                    UIUtils.showFailUI(mScrollView);
                } else {
                    hasComments(false, false);
                }
            }
        }

        if (strIdentity.equals(commentPraiseRequestId)) {
            Logger.e("----------AllCommentsActivity--CallBack--commentPraiseRequestId评论点赞失败");
        }
        if (strIdentity.equals(addNewsCommentRequestId)) {
            dismissLoading(false);
        }
    }

    //---------------------初始化数据----请求&更新
    private void loadData(List<CommentBean> mCommentsData) {
        hasComments(true, true);
        if (page == 1) {
            // Page 1 passes true and replaces the rows; later pages pass false and append,
            // matching the clear-then-add of mAllCommentsData.
            mAllReliesAdapter.refreshData(mCommentsData, true);
            if (mAllCommentsData != null) {
                mAllCommentsData.clear();
            }
            mAllCommentsData.addAll(mCommentsData);
            settingRefreshAndLoadmore();
        } else {
            mAllReliesAdapter.refreshData(mCommentsData, false);
            mAllCommentsData.addAll(mCommentsData);
            settingRefreshAndLoadmore();
        }
    }

    private void hasComments(boolean isHasComments, boolean isLoadSuccess) {
        // The first call does one-time setup whatever the result: it shows the content, reveals
        // the write button, optionally opens the dialog and fills the hot list.
        if (isFristLoadSuccess) {
            isFristLoadSuccess = false;
            loadingLayout.showContent();
            tvWriteCommont.setVisibility(View.VISIBLE);
            // Set by the caller through "isShow" to open the comment dialog as soon as loading
            // ends.
            if (isShowEditDialog) {
                CommentsEditDialog.getInstance()
                        .showEditDialog(AllCommentsActivity.this, dialogcallback);
            }
            if (mHotCommentsData != null && mHotCommentsData.size() > 0) {
                viewHotComments.setVisibility(View.VISIBLE);
                mHotReliesAdapter.refreshData(mHotCommentsData, true);
            } else {
                viewHotComments.setVisibility(View.GONE);
            }
        }

        if (isHasComments) {
            tvNoCommentsView.setVisibility(View.GONE);
            lvAllComments.setVisibility(View.VISIBLE);
        } else {
            tvNoCommentsView.setVisibility(View.VISIBLE);
            // An empty result shows the "no comments" text when online or an offline notice; a
            // failed load shows the error text, the only text that makes the tip retry.
            if (isLoadSuccess) {
                if (NetUtils.isConnected(this)) {
                    tvNoCommentsView.setText(UIUtils.getString(R.string.no_comments));  //当前还没有评论
                } else {
                    tvNoCommentsView.setText("当前无网络");
                }
            } else {
                tvNoCommentsView.setText(UIUtils.getString(R.string.view_load_error_tip));
            }

            lvAllComments.setVisibility(View.GONE);
        }
    }

    private void settingRefreshAndLoadmore() {
        // Counts all rows loaded so far, not the last page: page 1 with 12 rows turns load more
        // off, while page 1 with 20 and page 2 with 5 (25 in total) keeps it on until an empty
        // page turns it off in callBackSuccess.
        if (mAllCommentsData != null && mAllCommentsData.size() >= 20) {
            mScrollView.setHasLoadMore(true);
        } else {
            mScrollView.setHasLoadMore(false);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.e("----------------- updateCommentsNum = " + updateCommentsNum);
        // The caller reads the net change from "commentsNum"; setResult has to come before finish
        // for the result to be delivered.
        Intent data = new Intent(this, NewsGalleryActivity.class);
        data.putExtra("commentsNum", updateCommentsNum);
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }
}
