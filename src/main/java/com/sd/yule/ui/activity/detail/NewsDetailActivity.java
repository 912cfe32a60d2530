/*
 * Shows one news article and its comments. It reads the news id from the intent and requests the
 * article detail and the like/favorite status. A successful detail reply starts three things: a
 * background parse whose result is wrapped into an HTML page for the WebView, a hot-comments
 * request, and page 1 of all comments. Every network reply comes back through callBackSuccess or
 * callBackFailed and is routed by comparing its request identity string with the id stored when
 * the request was built. mHandler is shared with the comment adapters and the background tasks,
 * and it drives list refreshes, reply dialogs, comment detail and comment likes. Like, favorite
 * and comment actions change the UI first and then send a token request.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.sd.yule.R;
import com.sd.yule.adapter.HotCommentsAdapter;
import com.sd.yule.adapter.RecommedAdapter;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.NewsCommenInfotBean;
import com.sd.yule.bean.NewsDetailBean;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.manager.UpdateNewsCommentsManager;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.HtmlRegexpUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.LinearLayoutForListView;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.views.LoadingLayout;
import com.sd.yule.common.widget.BadgeView;
import com.sd.yule.common.widget.IconButton;
import com.sd.yule.common.widget.ImageDownloadPopupWindow;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.TitlePopup;
import com.sd.yule.common.widget.dialog.CommentsEditDialog;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.db.NewsFavoriteDao;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.helper.ShareHelper;
import com.sd.yule.support.http.Url;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.JsonPacket;
import com.sd.yule.support.http.json.NewsDetailJson;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.activity.common.WebViewActivity3;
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
 * 功能：新闻详情页
 */
public class NewsDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key whose value initData reads into fromPage; callers must use the same key
     * when building the intent.
     */
    public static String fromPageKey = "from_page";

    /**
     * Stays -1 when the intent carries no "news_id" extra; the favorite click checks for -1 and
     * shows a failure toast instead of collecting.
     */
    private int newsId = -1;
    private String fromPage; // 从哪个页面进来的

    /**
     * 根布局
     */
    private RelativeLayout rootLayout;

    /**
     * 标题栏
     */
    private TitleBar mTitleBar;

    /**
     * 底部布局
     */
    private View bottomView;

    /**
     * 加载布局
     */
    private LoadingLayout loadingLayout;


    /**
     * 整个页面滚动
     */
    private ScrollViewFinal mScrollView;

    // 底部
    private ImageView _btnFavorite, _btnSeeComments;     // 收藏、查看评论

    private ImageView _btnShare; // 分享
    private TextView _btnWriteComment; // 写评论

    /**
     * Set first from the local favorites DAO in initData, then overwritten by the server status in
     * displayNewsStatus; the favorite click uses it to choose between collect and uncollect.
     */
    private boolean isCellect; // 是否收藏过

    /**
     * 分享布局
     */
    private View mShareView;

    /**
     * 点赞按钮
     */
    private IconButton btnLikeType;
    private IconButton btnShareWechat;
    private IconButton btnShareWemoments;
    private IconButton btnShareQQ;


    // body
    private WebView webView;
    private TextView tvOriginalUrl;

    /**
     * 热门评论布局
     */
    private View viewHotComments;

    /**
     * 热门评论列表
     */
    private ListViewForScrollView lvHotComments;

    /**
     * 热门评论适配器
     */
    private HotCommentsAdapter mHotCommmentsAdapter;

    /**
     * 全部评论适配器
     */
    private HotCommentsAdapter mAllCommmentsAdapter;

    /**
     * 无评论或加载失败的提示
     */
    private TextView tvNoCommentsView;

    /**
     * 全部评论列表
     */
    private ListViewForScrollView lvAllComments;

    /**
     * 推荐布局
     */
    private View recommedView;

    /**
     * 推荐列表
     */
    private LinearLayoutForListView lvRecommedList;

    /**
     * 推荐适配器
     */
    RecommedAdapter recommedAdapter = null;

    /**
     * 推荐数据
     */
    List<NewsEntity> recommedData = new ArrayList<NewsEntity>();

    /**
     * 热门评论数据
     */
    List<CommentBean> mHotCommentsData = new ArrayList<CommentBean>();

    /**
     * 全部评论数据
     */
    List<CommentBean> mAllCommentsData = new ArrayList<CommentBean>();

    /**
     * 菜单弹出
     */
    private TitlePopup titlePop;

    /**
     * Holds the last text sent from the comment dialog, so reopening the write-comment dialog
     * shows it again; it is reset to null only when the add-comment reply parses into a comment.
     */
    private String commentContent = null;

    /**
     * Assigned only when LoadNewsDetailTask parses a non-null detail; the original-link click
     * reads its original href from here.
     */
    NewsDetailBean newDetailBean = null;

    /**
     * Filled by LoadNewsCommentsTask from the hot-comments reply; the like button ignores taps
     * while it is null because newsLike and newsCancelLike change its like count.
     */
    NewsCommenInfotBean newsCommenInfotBean = null;

    /**
     * Both stay -1 until a message 201 stores the opened comment's list type (arg2) and position
     * (arg1); onResume treats type 0 as the hot list and any other type as the all-comments list.
     */
    private int listType = -1;
    private int listPos = -1;

    /**
     * Created as a field while the activity is constructed, so its messages run on the main
     * looper. The comment adapters get this handler in initData, and the detail task, hot-comments
     * task and failure callback post to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by LoadNewsDetailTask after it replaces recommedData; a fresh adapter is
                // built for the new list, and an empty list hides the whole recommendation
                // section.
                case 66:
                    if (recommedData != null && recommedData.size() >= 1) {
                        recommedAdapter = new RecommedAdapter(NewsDetailActivity.this, recommedData);
                        lvRecommedList.setAdapter(recommedAdapter);
                    } else {
                        recommedView.setVisibility(View.GONE);
                    }
                    break;
                // Sent by LoadNewsCommentsTask only when mHotCommentsData is non-empty; it passes
                // the same true flag that loadCommentsData uses for a first page.
                case 68:
                    mHotCommmentsAdapter.refreshData(mHotCommentsData, true);
                    break;

                case 200:
                    // 回复某条评论
                    String user_nick = (String) msg.obj;
                    CommentsEditDialog.getInstance().showEditDialog(NewsDetailActivity.this, "回复  " + user_nick, dialogcallback);
                    break;

                case 201:
                    // 查看评论的详情列表
                    listPos = msg.arg1;
                    listType = msg.arg2;
                    CommentBean commentBean = (CommentBean) msg.obj;
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("COMMENT_BEAN", commentBean);
                    openActivity(CommentDetailActivity.class, mBundle);
                    break;

                case 202:
                    // 请求点赞接口
                    int commentId = msg.arg1;
                    commentPraise(commentId);
                    break;
                // Messages 2 and 3 arrive 500 ms late: 2 from LoadNewsDetailTask when parsing
                // yields nothing, 3 from callBackFailed when the detail request fails.
                case 2:
                    // 显示空白提示
                    loadingLayout.showEmpty();
                    break;
                case 3:
                    loadingLayout.showError();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The share fields stay null until initShareData runs after a detail loads, so share taps
     * before then pass nulls to the share helpers.
     */
    private String title = null;
    private String titleUrl = null;
    private String imageUrl = null;
    private String shareText = null;
    private String weiboShareText = null;
    /**
     * 分享参数
     */
    private String[] shareContentArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setStatusBarBackground(this, R.color.title_bar_color);
        setContentView(R.layout.st_ui_act_news_detail);
        // 置为未删除
        Url.commentIsDelete = 0;
        // initViews must come first, because initData uses the DAO and list views it binds and
        // initListener attaches to the views it finds.
        initViews();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsDetailPage");
        MobclickAgent.onResume(this);
        // Dismisses any share progress still showing when the user returns from a share target.
        ShareHelper.getInstance().closeProgress();
        dismissLoading();
        Logger.e(Url.commentIsDelete + "-----NewsDetailAct-----" + listType
                + "-----------" + listPos);
        // Example: with listType 1 and listPos 3, row 3 leaves the all-comments adapter, the
        // no-comments tip appears if that list is now empty, the total drops by one, the badge is
        // redrawn and the shared comment count is decremented.
        if (Url.commentIsDelete == 1) {
            Url.commentIsDelete = 0;
            // The -1 check skips removal when no comment was opened from this page, even if the
            // flag is set.
            if (listType != -1 && listPos != -1) {
                if (listType == 0) {
                    mHotCommmentsAdapter.removeItem(listPos);
                    if (mHotCommmentsAdapter.getCount() <= 0) {
                        viewHotComments.setVisibility(View.GONE);
                    }
                } else {
                    mAllCommmentsAdapter.removeItem(listPos);
                    if (mAllCommmentsAdapter.getCount() <= 0) {
                        isHasComments(false, true);
                    }
                }

                // Once the total falls to 0 or below, displayCommentsNum hides the badge.
                totalCommentsNum--;
                displayCommentsNum(totalCommentsNum);
                // 评论数减1
                UpdateNewsCommentsManager.with(this)
                        .updateCommentsNum(newsId, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsDetailPage");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findView(R.id.news_detail_root_layout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("");
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
        // The right title button opens a popup with one report entry that calls
        // showReportWindowPop with this news id and 0.
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal_night, R.drawable.more_pgc_comment_pressed_night);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                new ImageDownloadPopupWindow(NewsDetailActivity.this, "报错", new ImageDownloadPopupWindow.SaveSelectedListener() {
                    @Override
                    public void onSaveLinstener(){
                        showReportWindowPop(newsId, 0);
                    }
                });
            }
        });
        // The right button and the bottom bar stay hidden until loadContentView's fade ends after
        // the page finishes loading.
        mTitleBar.setRightViewVisibility(View.INVISIBLE);

        bottomView = findView(R.id.rl_news_detail_bottomView);
        bottomView.setVisibility(View.INVISIBLE);

        mShareView = findView(R.id.linear_act_news_detail_share_view);
        btnLikeType = (IconButton) findViewById(R.id.iconbtn_act_news_detail_like);
        btnShareWechat = (IconButton) findViewById(R.id.iconbtn_act_news_detail_wechat);
        btnShareWemoments = (IconButton) findViewById(R.id.iconbtn_act_news_detail_wemoments);
        btnShareQQ = (IconButton) findViewById(R.id.iconbtn_act_news_detail_qq);

        _btnSeeComments = (ImageView)findViewById(R.id.iv_news_detail_comments);// 底部-评论
        _btnShare = (ImageView) findViewById(R.id.iv_news_detail_share); // 底部-分享
        _btnFavorite = (ImageView) findViewById(R.id.iv_news_detail_favorite); // 底部-收藏
        _btnWriteComment = (TextView) findViewById(R.id.tv_news_detail_write_comments); // 底部-写评论

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        webView = (WebView) findViewById(R.id.detail_webView);

        // 原文链接
        tvOriginalUrl = (TextView) findView(R.id.tv_act_news_detail_original_url);

        mScrollView = (ScrollViewFinal) findView(R.id.sc_act_news_detail_scroll);
        // Footer view shown by the scroll view while the load-more callback fetches the next
        // comment page.
        mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));
        // 推荐布局
        recommedView = findView(R.id.linear_act_news_detail_recommed_view);
        lvRecommedList = (LinearLayoutForListView) findView(R.id.lv_act_news_detail_recommed_list);


        // 热门评论布局
        viewHotComments = findView(R.id.act_news_detail_hot_view);
        lvHotComments = (ListViewForScrollView) findViewById(R.id.lv_act_news_detail_hot_comments_list);
        tvNoCommentsView = (TextView) findViewById(R.id.tv_act_news_detail_no_comments_tips);
        lvAllComments = (ListViewForScrollView) findViewById(R.id.lv_act_news_detail_all_comments_list);

        mLoadingView = findView(R.id.act_news_detail_loading_view);

        // 初始化弹窗
        titlePop = new TitlePopup(this, DensityUtils.dip2px(this, 100), DensityUtils.dip2px(this, 50));
        bottomHeightView = findView(R.id.view_act_news_detail_bottom_height);

        // The favorites DAO is bound here because initData queries it right after initViews
        // returns.
        mDaoCellect = MyApplication.getNewsFavoriteDao();

        // The JS interface and the clients must be installed before LoadNewsDetailTask loads HTML,
        // or the image hook and the fade-in would never run.
        setWebView();

        // 设置按钮
        ToolForGe.setPressImage(_btnSeeComments, R.drawable.ic_news_comments_normal, R.drawable.ic_news_comments_press);
        // 设置分享
        ToolForGe.setPressImage(_btnShare, R.drawable.ic_news_share_normal, R.drawable.ic_news_share_press);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Defaults to -1 when the extra is missing; later request ids and URLs still embed that
        // value.
        newsId = getIntent().getIntExtra("news_id", -1);
        fromPage = getIntent().getStringExtra(fromPageKey);

        // 判断是否收藏
        if (mDaoCellect.isCollected(newsId)) {
            _btnFavorite.setImageResource(R.drawable.ic_news_favorite_normal_clicked);
            isCellect = true;
        } else {
            isCellect = false;
        }
        // Both adapters start without data; the 0 and 1 arguments mark hot and all lists, matching
        // onResume's listType check, and each gets mHandler so rows can post messages 200–202.
        mHotCommmentsAdapter = new HotCommentsAdapter(this, null, lvHotComments, 0, mHandler);
        lvHotComments.setAdapter(mHotCommmentsAdapter);
        mAllCommmentsAdapter = new HotCommentsAdapter(this, null, lvAllComments, 1, mHandler);
        lvAllComments.setAdapter(mAllCommmentsAdapter);
        // Starts the spinner and the detail and status requests; the retry button calls the same
        // method to rerun the whole chain.
        loading();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        titlePop.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(int position) {

            }
        });
        tvOriginalUrl.setOnClickListener(this);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
            }
        });
        // 文章点赞
        btnLikeType.setOnClickListener(this);
        btnShareWechat.setOnClickListener(this);
        btnShareWemoments.setOnClickListener(this);
        btnShareQQ.setOnClickListener(this);
        tvNoCommentsView.setOnClickListener(this);
        _btnWriteComment.setOnClickListener(this);// 写评论
        _btnShare.setOnClickListener(this);// 分享
        _btnSeeComments.setOnClickListener(this);// 查看评论
        _btnFavorite.setOnClickListener(this); //收藏
        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // The page number is raised before the request; callBackFailed lowers it again on
                // failure, so the next pull retries the same page.
                mPageNo++;
                Logger.e("---------------------page = " + mPageNo + ",--------mAllCommentsData.size() = " + mAllCommentsData.size());
                requestAllComments(mPageNo);
            }
        });

        lvRecommedList.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {

            @Override
            public void onItemClicked(View v, Object obj, int position) {
                // Opens a new instance of this screen carrying only news_id, so the recommended
                // article's fromPage reads null.
                Intent mIntent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("news_id", recommedData.get(position).getNewsId());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);

                // 更改为已读状态
                recommedAdapter.updateReadStatus(position);
            }
        });
    }

    /**
     * 加载布局内容
     */
    private void loadContentView() {
        // Fades the loading view from full to 0.1 opacity over 200 ms; the content is revealed
        // only in onAnimationEnd.
        AlphaAnimation mAnim = new AlphaAnimation(1, 0.1f);
        mAnim.setDuration(200);
        mLoadingView.startAnimation(mAnim);
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reveals the scroll view, bottom bar and right title button together and removes
                // the loading view from layout.
                mScrollView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                mTitleBar.setRightViewVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    private void loading() {
        loadingLayout.showLoading();
        requestListData();
    }


    /**
     * 加载中的View
     */
    private View mLoadingView;

    /**
     * 底部占位View,无评论时隐藏
     */
    private View bottomHeightView;

    /**
     * 是否有数据
     *
     * @param isHas
     * @param isLoadSuccess isLoadSuccess
     */
    private void isHasComments(boolean isHas, boolean isLoadSuccess) {
        // Three outcomes: comments exist, so the list is shown; the load succeeded but is empty,
        // so "no comments" or "no network" depends on connectivity; the load failed, so the error
        // tip is shown. onClick retries only when the text equals that error tip, so changing
        // these texts changes whether tapping retries.
        if (isHas) {
            tvNoCommentsView.setVisibility(View.GONE);
            lvAllComments.setVisibility(View.VISIBLE);
            bottomHeightView.setVisibility(View.VISIBLE);
        } else {
            if (isLoadSuccess) {
                if (NetUtils.isConnected(this)) {
                    tvNoCommentsView.setText(UIUtils.getString(R.string.no_comments));
                } else {
                    tvNoCommentsView.setText("当前无网络");
                }
            } else {
                tvNoCommentsView.setText(UIUtils.getString(R.string.view_load_error_tip));

            }
            tvNoCommentsView.setVisibility(View.VISIBLE);
            lvAllComments.setVisibility(View.GONE);
            bottomHeightView.setVisibility(View.GONE);
        }
    }

    private void initShareData(String mTitle, String mUrl, String mContent, String mPicUrl) {
        title = mTitle;
        titleUrl = mUrl;
        // HTML is stripped and trimmed before cutting. Example: 120 characters of plain text yield
        // the first 50, and 30 characters are kept whole.
        String strInfo = HtmlRegexpUtil.filterHtml(mContent).trim();
        shareText = strInfo.substring(0, strInfo.length() <= 50 ? strInfo.length() : 50);
        imageUrl = mPicUrl;
        // Produces the "新闻 " + title + "!" + link text handed to SharePopupWindow as its last
        // argument.
        weiboShareText = "新闻 " + title + "!" + titleUrl;
        shareContentArray = new String[]{title, titleUrl, shareText, imageUrl};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A back press that closes an open share progress is consumed, so it does not also
            // finish the activity.
            if (ShareHelper.getInstance().closeProgress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 防止重复点击
     */
    private boolean processFlag = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from the root layout before destroy; any exception is logged so
        // teardown cannot crash the activity.
        try {
            webView.stopLoading();
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("NewsDetailActivity----onDestroy---e = " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_act_news_detail_original_url:
                // 查看原文
                String originalUrl = newDetailBean.getOriginalHref();
                WebViewActivity3.openActivity(this, originalUrl);
                break;
            case R.id.iconbtn_act_news_detail_like:
                // 点赞
                if (processFlag && newsCommenInfotBean != null) {
                    setProcessFlag();
                    if (isClickLike) {
                        newsCancelLike();
                    } else {
                        newsLike();
                    }
                    new TimeThread().start();
                }
                break;
            case R.id.iconbtn_act_news_detail_wechat:
                // 分享微信
                ShareHelper.getInstance().WechatShare(this, titleUrl, shareContentArray);
                break;
            case R.id.iconbtn_act_news_detail_wemoments:
                // 分享微信朋友圈
                ShareHelper.getInstance().WechatMomentsShare(this, titleUrl, shareContentArray);
                break;
            case R.id.iconbtn_act_news_detail_qq:
                // 分享QQ
                ShareHelper.getInstance().QQShare(this, shareContentArray);
                break;
            case R.id.tv_act_news_detail_no_comments_tips:
                // 加载失败时点击重新加载评论
                if (tvNoCommentsView.getText().equals(UIUtils.getString(R.string.view_load_error_tip))) {
                    tvNoCommentsView.setText("正在加载...");
                    mPageNo = 1;
                    requestAllComments(mPageNo);
                }
                break;

            case R.id.iv_news_detail_share:
                // 底部-分享
                new SharePopupWindow(NewsDetailActivity.this).setShareData(title, titleUrl, shareText, imageUrl, weiboShareText);
                break;

            case R.id.iv_news_detail_favorite:
                // 底部-收藏
                if (newsId != -1) {
                    if (isCellect) {
                        deleteCollectionNews();
                    } else {
                        collectionNews();
                    }
                } else {
                    AppToast.showCustomToast(this,UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "收藏失败");
                }
                break;

            case R.id.iv_news_detail_comments:
                // 底部-查看评论
                seeComments();
                break;

            case R.id.tv_news_detail_write_comments:
                // Passing commentContent refills the dialog with the last sent text until an add
                // succeeds and clears it.
                CommentsEditDialog.getInstance().showEditDialog(NewsDetailActivity.this, null, commentContent, dialogcallback);
                break;
            default:
                break;
        }
    }

    /**
     * 头部高度
     */
    private int topTotalHeight = 0;

    /**
     * The offset of the comment section is the sum of the article height, the share bar height,
     * the recommendation height and a 20 dp margin. Example: 3000 + 150 + 600 + 40 px margin gives
     * 3790.
     */
    private int getTopTotalHeight() {
        if (topTotalHeight > 0) {
            return topTotalHeight;
        } else {
            // 文章内容高度
            int webHeight = webView.getMeasuredHeight();
            // 分享点赞高度
            int shareViewHeight = mShareView.getHeight();
            // 推荐view高度
            int recommedViewHeight = recommedView.getMeasuredHeight();
            // 加超链接和原始View间距
            int marginHeight = DensityUtils.dip2px(this, 20);
            return webHeight + shareViewHeight + recommedViewHeight + marginHeight;
        }
    }

    /**
     * 查看评论
     */
    private void seeComments() {
        // Posting runs the check after pending layout, so the measured heights are current. Within
        // 50 px of the top it jumps to the comments; otherwise it returns to the top, so the
        // button toggles between the two.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (mScrollView.getScrollY() <= 50) {
                    mScrollView.scrollTo(0, getTopTotalHeight());
                } else {
                    mScrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });
    }

    /**
     * 设置webview的参数
     */
    @SuppressLint("JavascriptInterface")
    public void setWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must stay on for the injected image-click script and the flexible layout
        // scripts that the generated page loads from assets.
        settings.setJavaScriptEnabled(true);
        // With no cache, every opened article is fetched fresh rather than served from WebView
        // storage.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        settings.setDefaultTextEncodingName("UTF-8");
        // 设置WebView字体大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Use the API 19 approach.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            // Use the API 18 and below approach.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // app内部方法支持
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new InnerWebChromeClient());
    }

    /**
     * 供网页图片点击时调用,打开图片浏览
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @SuppressLint("JavascriptInterface")
        @android.webkit.JavascriptInterface
        public void openImage(String urlsObject, int position) {
            // The script joins every img src with commas. Example: "a.jpg,b.jpg,c.jpg" with
            // position 1 opens the gallery on b.jpg among three images.
            imageArray = urlsObject.split(",");
            count = imageArray.length;
            // Shares the one-second throttle with the like button, so a double tap on an image
            // opens one gallery.
            if (processFlag) {
                setProcessFlag();
                PhotoGalleryActivity.toGallery(NewsDetailActivity.this, position, imageArray);
                new TimeThread().start();
            }

        }
    }

    /**
     * 图片点击事件中所用
     */
    private int count;
    /**
     * Filled by openImage from the comma-joined src list; count mirrors its length.
     */
    private String[] imageArray;

    private class InnerWebChromeClient extends WebChromeClient {
        public void onSelectionStart(WebView view) {
        }
    }

    /**
     * 页面加载完成后添加图片点击事件并显示内容
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps link navigation inside this WebView.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Image clicks are hooked only after the DOM exists, which is why injection waits for
            // page finish.
            addImageClickListner();
            // Network images were blocked in onPageStarted so the text renders first; they are
            // unblocked here.
            webView.getSettings().setBlockNetworkImage(false);

            // Each finished page load starts the fade that reveals the content.
            loadContentView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Blocking network images during load lets the text appear before pictures download.
            webView.getSettings().setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /**
     * 给网页中的图片注入点击事件,点击时回调imagelistner.openImage
     */
    private void addImageClickListner() {
        // The script collects each img's src in order, tags each element with its index, and makes
        // each click send the full joined list and that index to openImage.
        webView.loadUrl("javascript: (function() {\n" +
                "\tvar objs = document.getElementsByTagName(\"img\");\n" +
                "\tvar array = new Array();\n" +
                "\tfor (var j = 0; j < objs.length; j++) {\n" +
                "\t\tarray[j] = objs[j].attributes['src'].value;\n" +
                "\t}\n" +
                "\tfor (var i = 0; i < objs.length; i++) {\n" +
                "\t\tobjs[i].pos = i;\n" +
                "\t\tobjs[i].onclick = function() {\n" +
                "\t\t\tvar pos = this.pos;\n" +
                "\t\t\twindow.imagelistner.openImage(array.join(\",\"), pos);\n" +
                "\t\t}\n" +
                "\t}\n" +
                "})()");
    }

    /**
     * Each accepted tap starts a new thread that sleeps one second and then reopens the throttle.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(1000);// 休眠1秒
                processFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置可以点击的标记为false
    private synchronized void setProcessFlag() {
        processFlag = false;
    }

    /**
     * 显示新闻详情状态
     *
     * @param isLike
     * @param isCollection
     */
    private void displayNewsStatus(int isLike, int isCollection) {
        // Status 1 means liked or collected. In the not-liked branch the count comes from the
        // hot-comments info, or "0" before it loads; the liked branch leaves the count text to
        // LoadNewsCommentsTask.
        if (isLike == 1) {
            UIUtils.setDrawableLeft(btnLikeType, R.drawable.ic_news_like_clicked);
            isClickLike = true;
        } else {
            UIUtils.setDrawableLeft(btnLikeType, R.drawable.ic_news_like_normal);
            btnLikeType.setText(newsCommenInfotBean != null ? "" + newsCommenInfotBean.getNewsLikeNum() : "0");
            isClickLike = false;
        }

        if (isCollection == 1) {
            _btnFavorite.setImageResource(R.drawable.ic_news_favorite_normal_clicked);
            isCellect = true;
        } else {
            _btnFavorite.setImageResource(R.drawable.ic_news_favorite_normal);
            isCellect = false;
        }

    }

    private boolean isClickLike = false;

    /**
     * The ids are rebuilt per request, and callbacks match a reply only against the current value,
     * so a late reply for an older comment page no longer matches allNewsCommentRequestId.
     */
    private String newsContentRequestId = "", addNewsCommentRequestId = "ADD_NEWS_COMMENTS",
            hotNewsCommentRequestId = "", allNewsCommentRequestId = "";

    /**
     * 请求新闻详情数据
     */
    private void requestListData() {
        // 请求新闻详情接口
        newsContentRequestId = "COMMON_NEWS_DETAIL_" + newsId;
        String newsDetailUrl = "https://newsapp.example/entertainmentremit/app/v1.1.1/news/detail?id=" + newsId
                + SPUtils.getUserIdSuffix(this);
        readCacheRequest(newsDetailUrl, newsContentRequestId, true);
        Logger.e("----NewsDetailActivity-----------------detail url = " + newsDetailUrl);
        // 请求新闻状态接口
        newsStatusRequest();
    }

    /** 请求热门评论数据*/
    private void requestHotComments() {
        // Example: news 42 gives "42HOT_NEWS_COMMENTS"; this request starts only from a successful
        // detail reply.
        hotNewsCommentRequestId = newsId + "HOT_NEWS_COMMENTS";
        String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
        requestData("https://newsapp.example/entertainmentremit/app/v1.1.0/news/hotcomments?id=" + newsId + accessToken,
                hotNewsCommentRequestId, false);
    }

    /** 新闻喜欢，收藏状态 */
    private void newsStatusRequest() {
        // Logged-out users get the plain icons at once and no status request is sent.
        if (!SPUtils.isLogin(this)) {
            displayNewsStatus(0, 0);
        } else {
            hasTokenRequest("https://newsapp.example/entertainmentremit/app/v1.1.0/news/collectionbylikestatus/",
                    "?typeId=0&nmsId=" + newsId, "NEWS_LIKESTATUS", null);
        }
    }

    /** 请求全部评论数据 */
    private void requestAllComments(int pageNo) {
        // Example: news 42, page 3 gives "42ALL_NEWS_COMMENTS3"; only the reply for the most
        // recently requested page is handled.
        allNewsCommentRequestId = newsId + "ALL_NEWS_COMMENTS" + pageNo;
        String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
        requestData("https://newsapp.example/entertainmentremit/app/v1.1.0/news/detailByComments?id=" + newsId
                + "&pageNo=" + pageNo + accessToken, allNewsCommentRequestId, false);
        Logger.e("------------------AllComments URL = https://newsapp.example/entertainmentremit/app/v1.1.0/news/detailByComments?id="
                + newsId + "&pageNo=" + pageNo);
    }

    private String newsLikeRequestId = "NEWS_LIKE_REQUEST";

    /** 喜欢新闻 */
    private void newsLike() {
        // Logged-out users are sent to the login dialog, and nothing changes on screen.
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            // The icon, count (+1), color, toast and isClickLike all change before the request
            // goes out; callBackSuccess and callBackFailed only log this request's reply.
            UIUtils.setDrawableLeft(btnLikeType, R.drawable.ic_news_like_clicked);
            newsCommenInfotBean.setNewsLikeNum(newsCommenInfotBean.getNewsLikeNum() + 1);
            btnLikeType.setText("" + newsCommenInfotBean.getNewsLikeNum());
            btnLikeType.setTextColor(getResources().getColor(R.color.cur_theme_color));
            AppToast.showCustomToast(this,UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "将推荐更多此类内容");
            isClickLike = true;
            hasTokenRequest("https://newsapp.example/entertainmentremit/app/v1.1.1/news/clicklike/", "?newsId=" + newsId,
                    newsLikeRequestId, null);
        }
    }

    private String newsCancelLikeRequestId = "NEWS_CANCEL_LIKE_REQUEST";

    /** 新闻取消喜欢 */
    private void newsCancelLike() {
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            // Mirrors newsLike: the count drops by one and isClickLike is cleared before the
            // cancel request is sent.
            UIUtils.setDrawableLeft(btnLikeType, R.drawable.ic_news_like_normal);
            newsCommenInfotBean.setNewsLikeNum(newsCommenInfotBean.getNewsLikeNum() - 1);
            btnLikeType.setText("" + newsCommenInfotBean.getNewsLikeNum());
            btnLikeType.setTextColor(getResources().getColor(R.color.little_font_color));
            isClickLike = false;
            hasTokenRequest("https://newsapp.example/entertainmentremit/app/v1.1.0/news/canclelike/",
                    "?newsId=" + newsId, newsCancelLikeRequestId, null);
        }
    }

    /** 收藏新闻 */
    private void collectionNews() {
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            // The local DAO is updated first, so the icon and the initData check agree even before
            // the server reply, which is only logged.
            mDaoCellect.insertCollectItem(newsId);
            _btnFavorite.setImageResource(R.drawable.ic_news_favorite_normal_clicked);
            AppToast.showCustomToast(this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "收藏成功");
            isCellect = true;
            hasTokenRequest("https://newsapp.example/entertainmentremit/app/v1.1.0/news/collection/",
                    "?typeId=0&nmsId=" + newsId, "collectionNews", null);
        }
    }

    /** 取消收藏新闻 */
    private void deleteCollectionNews() {
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            // Removes the local record before asking the server to cancel, so reopening this
            // article shows it as not collected.
            mDaoCellect.deleteCollectItem(newsId);
            _btnFavorite.setImageResource(R.drawable.ic_news_favorite_normal);
            AppToast.showCustomToast(this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "取消收藏");
            isCellect = false;
            hasTokenRequest("https://newsapp.example/entertainmentremit/app/v1.1.0/news/collectioncancel/",
                    "?typeId=0&nmsId=" + newsId, "deleteCollectionNews", null);
        }
    }

    /**
     * 底部对话框回调处理
     */
    CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {
        @Override
        public void sendMessage(final String string) {
            // The Handler here is created on the thread calling sendMessage and is used only to
            // post the work below to its looper.
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The text is stored before the login check, so after a login redirect the
                    // next dialog open shows it again.
                    commentContent = string;
                    JSONObject tJsonObject = new JSONObject();
                    try {
                        if (!SPUtils.isLogin(NewsDetailActivity.this)) {
                            openActivity(LoginDialogActivity.class);
                        } else {
                            tJsonObject.put("newsId", newsId);
                            tJsonObject.put("commentContent", string);
                            // The body is JSON holding newsId and commentContent, sent with an
                            // application/json content type.
                            StringEntity mStringEntity = new StringEntity(tJsonObject.toString(), ContentType.APPLICATION_JSON);
                            hasTokenRequest("https://newsapp.example/entertainmentremit/app/v1.1.0/comments/add/",
                                    addNewsCommentRequestId, mStringEntity, true);
                        }
                        Logger.e(string + "------------------------------NEWSID=====" + newsId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private String commentPraiseRequestId = "COMMENT_PRAISE_REQUEST";

    /**
     * No login check is done here; the reply is only logged in the callbacks.
     */
    private void commentPraise(int commentId) {
        hasTokenRequest("https://newsapp.example/entertainmentremit/app/v1.1.0/comments/clicklike/",
                "?commentId=" + commentId, commentPraiseRequestId, null);
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        // Each known identity is checked in its own independent if-block, so adding a new request
        // means adding its own block here and in callBackFailed.
        super.callBackSuccess(jsonObject, requestIdentity);
        Logger.e(requestIdentity + "---------------------" + jsonObject.toString());
        // Hot comments and page 1 of all comments are requested only after the detail succeeds, so
        // a failed detail leaves both sections empty.
        if (requestIdentity.equals(newsContentRequestId)) {
            // 新闻详情返回
            new LoadNewsDetailTask(webView).execute(jsonObject.toString());
            // 设置热门评论
            requestHotComments();
            // 请求全部评论第一页
            mPageNo = 1;
            requestAllComments(mPageNo);
        }
        if (requestIdentity.equals(allNewsCommentRequestId)) {
            JSONArray jsonArray = NewsDetailJson.instance(this).getListModlesData(jsonObject.toString());
            // A non-empty page is handed to loadCommentsData; an empty page 1 shows the "no
            // comments" tip, and an empty later page ends load-more.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<CommentBean> mCommentsData = NewsDetailJson.instance(this).getCommentsListModles(jsonArray);
                // 加载全部评论
                loadCommentsData(mCommentsData);
            } else {
                if (mPageNo == 1) {
                    isHasComments(false, true);
                } else {
                    mScrollView.onLoadMoreComplete();
                    mScrollView.setNoLoadMoreHideView(false);
                    mScrollView.setHasLoadMore(false);
                }
            }
        }
        if (requestIdentity.equals(hotNewsCommentRequestId)) {
            new LoadNewsCommentsTask().execute(jsonObject.toString());
        }
        if (requestIdentity.equals("NEWS_LIKESTATUS")) {
            try {
                // Only code 0 is read; the liked and collected flags come from newsStatus and
                // collectionStatus inside "data".
                if (JsonPacket.getInt("code", jsonObject) == 0) {
                    int isNewsLike = JsonPacket.getInt("newsStatus", jsonObject.getJSONObject("data"));
                    int isCollection = JsonPacket.getInt("collectionStatus", jsonObject.getJSONObject("data"));
                    displayNewsStatus(isNewsLike, isCollection);
                } else {
                    Logger.e("------NEWS_LIKESTATUS----" + JsonPacket.getString("message", jsonObject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestIdentity.equals(addNewsCommentRequestId)) {
            // 增加新闻评论请求返回
            try {
                CommentBean commentBean = NewsDetailJson.instance(this).getSingleCommentModle(jsonObject.toString());
                // A parsed comment means the add succeeded: the draft is cleared, the list is
                // shown, the new row is added, and the shared count, local total and badge each
                // rise by one.
                if (commentBean != null) {
                    Logger.e("----------------------1111111111111111111--------------------------");
                    commentContent = null;
                    dismissLoading(true);
                    // 更新评论的ui
                    // 将新评论放在list中
                    isHasComments(true, false);
                    // 刷新全部评论列表
                    mAllCommmentsAdapter.addItem(commentBean);
                    // 评论数加1
                    UpdateNewsCommentsManager.with(this).updateCommentsNum(newsId, true);

                    totalCommentsNum++;
                    displayCommentsNum(totalCommentsNum);

                } else {
                    dismissLoading(false);
                    Logger.e("----------------------22222222222222222222--------------------------");
                    // 如果返回的错误码是999 重新请求accesstoken
                    if (CommonJson.instance(this).getCode(jsonObject.toString()) == 999) {
                        LoginHelper.getInstance().rerequestTokenValue(this, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("----------------------3333333333333333333333333--------------------------" + e.toString());
                dismissLoading(false);
            }
        }

        if (requestIdentity.equals(commentPraiseRequestId)) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------NewsDetailActivity--CallBack--commentPraiseRequestId评论点赞--code = " + code);
        }

        if (requestIdentity.equals(newsLikeRequestId)) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------NewsDetailActivity--CallBack--新闻喜欢--code = " + code);
        }

        if (requestIdentity.equals(newsCancelLikeRequestId)) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------NewsDetailActivity--CallBack--取消新闻喜欢--code = " + code);
        }

        if (requestIdentity.equals("REPORT_ADD_REQUEST")) {
        }
        if (requestIdentity.equals("collectionNews")) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------CommentDetailActivity--CallBack--收藏请求成功--code = " + code);
        }
        if (requestIdentity.equals("deleteCollectionNews")) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------CommentDetailActivity--CallBack--取消收藏请求成功--code = " + code);
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);

        // The error layout appears 500 ms later through message 3, whose tap retries via
        // loading().
        if (requestIdentity.equals(newsContentRequestId)) {
            // 新闻详情返回
            // 显示页面错误布局
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
        if (requestIdentity.equals(allNewsCommentRequestId)) {
            // A failed page 1 shows the error tip that accepts a tap to retry; a failed later page
            // lowers the page number back and shows the failure footer.
            if (mPageNo == 1) {
                isHasComments(false, false);
            } else {
                mPageNo--;
                UIUtils.showFailUI(mScrollView);
            }
        }
        if (requestIdentity.equals(addNewsCommentRequestId)) {
            // 增加新闻评论请求返回
            Logger.e("----------------------444444444444444444445555--------------------------");
            dismissLoading(false);
        }
        if (requestIdentity.equals(hotNewsCommentRequestId)) {
            Logger.e("----------NewsDetailActivity--CallBack--热门请求失败");
        }
        if (requestIdentity.equals("NEWS_LIKESTATUS")) {
            Logger.e("----------NewsDetailActivity--CallBack--喜欢状态请求失败");
        }
        if (requestIdentity.equals(commentPraiseRequestId)) {
            Logger.e("----------NewsDetailActivity--CallBack--评论点赞请求失败");
        }
        if (requestIdentity.equals(newsLikeRequestId)) {
            Logger.e("----------NewsDetailActivity--CallBack--新闻喜欢接口请求失败");
        }
        if (requestIdentity.equals(newsCancelLikeRequestId)) {
            Logger.e("----------NewsDetailActivity--CallBack--新闻取消喜欢接口请求失败");
        }
        if (requestIdentity.equals("REPORT_ADD_REQUEST")) {
            Logger.e("----------CommentDetailActivity--CallBack--举报失败");
        }
        if (requestIdentity.equals("collectionNews")) {
            Logger.e("----------CommentDetailActivity--CallBack--收藏请求失败");
        }
        if (requestIdentity.equals("deleteCollectionNews")) {
            Logger.e("----------CommentDetailActivity--CallBack--取消收藏请求失败");
        }
    }

    /**
     * 获取评论信息
     */
    class LoadNewsCommentsTask extends AsyncTask<String, Void, NewsCommenInfotBean> {

        @Override
        protected NewsCommenInfotBean doInBackground(String... params) {
            NewsCommenInfotBean newsDetail = NewsDetailJson.getCommentInfo(params[0]);
            return newsDetail;
        }

        @Override
        protected void onPostExecute(NewsCommenInfotBean newComment) {
            if (newComment != null) {
                // Storing this enables the like button, since onClick requires it to be non-null.
                newsCommenInfotBean = newComment;
                btnLikeType.setText("" + newComment.getNewsLikeNum());
                // 更新评论数
                totalCommentsNum = newComment.getCommentsNum();
                displayCommentsNum(totalCommentsNum);

                mHotCommentsData = newComment.getHotCommentsData();
                if (mHotCommentsData != null && mHotCommentsData.size() > 0) {
                    viewHotComments.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(68);
                } else {
                    viewHotComments.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts at 0, is set from the hot-comments reply, and is changed by one on each successful
     * add or detected deletion.
     */
    int totalCommentsNum = 0;

    /**
     * 全部评论当前页码
     */
    private int mPageNo = 1;

    /**
     * 加载全部评论
     */
    private void loadCommentsData(List<CommentBean> mCommentsData) {
        // Any non-empty page means comments exist, so the list is shown even when page 1 had
        // failed earlier.
        isHasComments(true, false);
        if (mPageNo == 1) {
            // Page 1 replaces the adapter rows and the local copy; later pages finish the
            // load-more footer and append to both.
            mAllCommmentsAdapter.refreshData(mCommentsData, true);
            if (mAllCommentsData != null) {
                mAllCommentsData.clear();
            }
            mAllCommentsData.addAll(mCommentsData);
            settingIsLoadmore();
        } else {
            mScrollView.onLoadMoreComplete();
            mAllCommmentsAdapter.refreshData(mCommentsData, false);
            mAllCommentsData.addAll(mCommentsData);
            settingIsLoadmore();
        }

    }

    /**
     * 设置是否可以加载更多评论
     */
    private void settingIsLoadmore() {
        // Uses the accumulated size. Example: 20 rows after page 1 keep load-more on, 15 turn it
        // off; after 20 + 5 it stays on until an empty page disables it in callBackSuccess.
        if (mAllCommentsData != null && mAllCommentsData.size() >= 20)
            mScrollView.setHasLoadMore(true);
        else
            mScrollView.setHasLoadMore(false);
    }

    /**
     * 是否已经收藏过的新闻
     */
    private NewsFavoriteDao mDaoCellect;
    BadgeView badge = null;

    /**
     * The badge is created on first use, anchored to the comment icon. Example: 37 shows "37",
     * 1500 shows "999+", and 0 or less hides it.
     */
    private void displayCommentsNum(int commentsNum) {

        if (badge == null) {
            badge = new BadgeView(this, _btnSeeComments);
            badge.setTextSize(8);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(DensityUtils.dp2px(this, 16));
            badge.setTypeface(MyApplication.getInstance().getTypeface());
            badge.setBadgePosition(2);
            badge.setBadgeBackgroundColor(UIUtils.getColor(R.color.cur_theme_color));
        }

        if (commentsNum > 0) {
            String s;
            if (commentsNum > 999) {
                s = "999+";
            } else {
                s = "" + commentsNum;
            }
            badge.setText(s);
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * 加载文章详情
     */
    class LoadNewsDetailTask extends AsyncTask<String, Void, NewsDetailBean> {

        private WebView webView;

        public LoadNewsDetailTask(WebView webView) {
            this.webView = webView;
        }

        @Override
        protected NewsDetailBean doInBackground(String... params) {
            NewsDetailBean newsDetail = NewsDetailJson.instance(NewsDetailActivity.this).parseJSONToDetail(params[0]);
            return newsDetail;
        }

        @Override
        protected void onPostExecute(NewsDetailBean newsDetail) {
            if (newsDetail == null) {
                // 显示空白界面
                mHandler.sendEmptyMessageDelayed(2, 500);
            } else {
                newDetailBean = newsDetail;
                // 加载成功,显示内容
                loadingLayout.showContent();
                // Missing fields become empty strings, so the HTML never contains the text "null".
                String news_title = "", news_date = "", news_source = "", bodyContent = "";
                if (newsDetail.getTitle() != null) {
                    news_title = newsDetail.getTitle();
                }
                if (newsDetail.getReleasedDate() != null) {
                    news_date = newsDetail.getReleasedDate();
                }
                if (newsDetail.getReleasedSource() != null) {
                    news_source = newsDetail.getReleasedSource();
                }
                if (newsDetail.getBody() != null) {
                    bodyContent = newsDetail.getBody();
                }

                List<NewsEntity> listData = newsDetail.getRecommendListData();
                // 页面样式
                String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/css/news_content.css\" type=\"text/css\">";
                String head = "<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                        + "<script src=\"file:///android_asset/css/news_flexible.js\"></script>" +
                        "<script src=\"file:///android_asset/css/news_flexible_css.js\"></script>"
                        + css + "</head>";


                // The title block puts the date, four non-breaking spaces and the source on one
                // line above the article body.
                String body = "<section><div class='content' name=\"container\" id=\"container\"><div class=\"title\"><h2>" + news_title + "</h2><p>" + news_date + "&nbsp;&nbsp;&nbsp;&nbsp;" + news_source +
                        "</p></div><div class=\"main\">" + bodyContent + "</div><div class=\"content\" style=\"text-align:Justify\"></div></div></section>";
                String html = "<!DOCTYPE html><html>" + head + "<body>" + body + "</body></html>";
                // Loading with a null base URL fires onPageStarted and onPageFinished, which in
                // turn inject the image hook and reveal the content.
                webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);

                // Receives the raw body, not the null-guarded copy, and initShareData strips its
                // HTML to build the 50-character share text.
                initShareData(news_title, newsDetail.getShareUrl(), newsDetail.getBody(), newsDetail.getShareImgUrl());
                if (listData != null) {
                    if (recommedData != null && recommedData.size() > 0) {
                        recommedData.clear();
                    }
                    Logger.e("-----------------------------NewsDetail-------recommedData size = " + recommedData.size());
                    // The parsed list itself becomes recommedData, and message 66 then builds the
                    // adapter from it.
                    recommedData = listData;
                    mHandler.sendEmptyMessage(66);
                }
                // When offline, the share and like bar is hidden after the article loads.
                if (!NetUtils.isConnected(NewsDetailActivity.this)) {
                    mShareView.setVisibility(View.GONE);
                }
            }
        }
    }

}
