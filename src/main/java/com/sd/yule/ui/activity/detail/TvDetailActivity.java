/*
 * Shows the detail page for one TV series whose integer id arrives in the launching intent's
 * extras. onCreate binds the views, wires the click listeners and sends only the detail request.
 * While that request is pending, isLoadSuccess(true) swallows scroll touches and disables the
 * action buttons. Every network reply comes back through callBackSuccess or callBackFailed and is
 * routed by its request identity string: the detail reply is parsed on an AsyncTask, stored in
 * mBean and rendered by setFilmAbout, and its arrival starts the hot-comments, want-status,
 * favorite-status and play-source requests. Want-to-watch and favorite taps change the UI before
 * the server answers, and failures roll them back.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sd.yule.R;
import com.sd.yule.adapter.CommentDetailTopItemAdapter;
import com.sd.yule.adapter.MovieFilmMakerAdapter;
import com.sd.yule.adapter.TvCommentsAdapter;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.CommentTextEntity;
import com.sd.yule.bean.CommonBean;
import com.sd.yule.bean.FilmDetailBean;
import com.sd.yule.common.appinterface.ScrollViewListener;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.BlurUtils;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.HtmlRegexpUtil;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.InnerListview;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.views.ObservableScrollView;
import com.sd.yule.common.widget.BuyTicketPopupWindow;
import com.sd.yule.common.widget.IconButton;
import com.sd.yule.common.widget.RoundImageView;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.UIButton;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.helper.ShareHelper;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.FilmDetailJson;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 电视剧详情页
 */
public class TvDetailActivity extends SwipeBackActivity implements View.OnClickListener, ScrollViewListener {
    /**
     * Delay in milliseconds between one-line steps of the synopsis expand/collapse animation in
     * toggle; expanding from 3 to 8 lines sleeps six times, about 60 ms.
     */
    private static final int TIME = 10;

    /**
     * Main scroll view; its offset drives the title bar alpha in onScrollChanged, and
     * isLoadSuccess swaps its touch listener to block or allow scrolling.
     */
    private ObservableScrollView _vScrollView = null;
    private View _titleBarView;
    private View _topView;
    private LinearLayout _headBlankSpace;

    private RoundImageView _iv_film;

    /**
     * 电视剧相关信息
     */
    private InnerListview _infoLv;

    private TextView mTvMyComments, tvCommentsCount;

    private ListViewForScrollView lvHotComments;
    TvCommentsAdapter mCommentsAdapter;

    /***
     * 播放源
     */
    private View mViewPlaySource;
    private TextView tvPlaySourceCount;

    private View mMyComments;
    private View mNetizenComments;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 简介
     */
    private TextView detail_text2;
    /**
     * Synopsis fold state: 0 means folded to MAX lines, 1 means fully shown; it starts at 1 and
     * becomes 0 only when the first measure finds more than four lines.
     */
    private int text_status = 1;
    /**
     * Number of lines the synopsis is folded to, and the lower end of the toggle animation.
     */
    private final int MAX = 3;
    /**
     * Set once the pre-draw listener has measured the synopsis, so later draws never fold it
     * again.
     */
    private boolean hasMesure = false;
    /**
     * Whether the series is in the user's favorites; decides whether the favorite button adds or
     * removes.
     */
    private boolean isCellect = false;

    private IconButton mBtnWishLook, mBtnLooked;
    /**
     * True once want-to-watch is marked; onClick ignores further taps on that button while it is
     * set.
     */
    private boolean isClickedLook = false;

    private ImageButton save_btn, share_btn;
    private TextView status_text;

    /**
     * Poster URL and title from the intent, shown before the detail reply arrives.
     */
    private String image_url = null;
    private String mMovieTitle = null;
    /**
     * Parsed detail; null until LoadDataTask finishes, so click handlers that read it check for
     * null first.
     */
    private FilmDetailBean mBean = null;
    private DisplayImageOptions options;
    private ImageView mVideoImg, mStillsImg;
    private TextView mVideosNum, mStillsNum;
    private TextView mMyCommentsResult;
    /**
     * Current user's comment text and like status ("0" dislike, "1" like), handed to the comment
     * editor so it opens pre-filled.
     */
    private String mMyCommentsContent = null;
    private String mMyCommentsStatus = "";
    /**
     * True when the loaded detail had no comment from this user, so a posted comment counts as new
     * and bumps the displayed total.
     */
    private boolean isAddComment;

    private TextView tvFilmMaker;
    private GridViewForScrollView gvMovieFilmMaker;

    private View mMovieVideos, mMovieStills;
    private ImageView back_btn;
    private TextView tvTitle;
    private UIButton btnMoreComments;
    private TextView viewNoComments;
    private TextView loadingView;

    /**
     * Series id from the intent; it stays 0 when there are no extras and becomes -1 when the
     * extras lack "id". It is appended to every request URL and to several request identities.
     */
    private int filmId;

    /**
     * Request code for the comment editor; onActivityResult handles only results carrying it.
     */
    final int REQUEST_CODE = 111;

    /**
     * Receives events from TvCommentsAdapter, which is given this handler. what 202 is a like on
     * the comment whose id is in arg1. what 204 is a long press, with the anchor view in obj and
     * content, userId and commentId in the data bundle.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                //点赞评论
                case 202:

                    int commentId = msg.arg1;
                    commentPraise(commentId);

                    break;

                //长按评论
                case 204:

                    int position = msg.arg1;
                    View pView = (View) msg.obj;
                    Bundle bundle = msg.getData();
                    String contentLong = bundle.getString("content");
                    int userId = bundle.getInt("userId");
                    int commentId2 = bundle.getInt("commentId");
                    // Opens the popup anchored on the pressed item; the second argument 1 is
                    // passed through as is.
                    showPop(pView, 1, contentLong, userId, commentId2);

                    break;
            }
            ;
            super.handleMessage(msg);
        }
    };

    /**
     * Share fields filled by initShareData after the detail loads; the share button stays disabled
     * until then.
     */
    private String title = null;
    private String titleUrl = null;
    private String imageUrl = null;
    private String shareText = null;
    private String weiboShareText = null;

    /**
     * Play sources from the source request; the play-source row opens its popup only when this
     * list is non-empty.
     */
    List<CommonBean> playSourceListData = new ArrayList<>();
    /**
     * Running expand/collapse animation thread, kept so a new tap can interrupt it.
     */
    private Thread thread;
    /**
     * Synopsis line count measured at the first draw; toggle animates between MAX and this value.
     */
    private int textLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HtUtils.initSystemBar(this, R.color.transparent);
        setContentView(R.layout.ht_ui_film_detail);
        // Views must be bound before setListener attaches listeners to them and before initData
        // fills them and starts loading.
        initViews();
        setListener();
        initData();

    }

    private void initViews() {

        _vScrollView = (ObservableScrollView) findViewById(R.id.detail_scrollView);
        _vScrollView.setScrollViewListener(this);
        _titleBarView = findViewById(R.id.detail_headBar);

        ScreenUtils.setTitleBarSpacedHeight(this, (View) findView(R.id.view_detail_head_bar_spaced));
        tvTitle = (TextView) _titleBarView.findViewById(R.id.headBar_title);
        back_btn = (ImageView) _titleBarView.findViewById(R.id.headBar_leftButton);
        ToolForGe.setPressImage(back_btn, R.drawable.white_back_normal, R.drawable.white_back_press);

        save_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right1);
        share_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right2);

        _topView = findViewById(R.id.video_top_view);
        _headBlankSpace = (LinearLayout) _topView.findViewById(R.id.head_blank_space);
        mViewPlaySource = _topView.findViewById(R.id.detail_play_source_view);
        ToolForGe.changeH(_headBlankSpace, ScreenUtils.getTopViewSpacedHeight(this));
        _iv_film = (RoundImageView) _topView.findViewById(R.id.comment_detail_pic);
        _infoLv = (InnerListview) _topView.findViewById(R.id.comment_detail_listview);
        detail_text2 = (TextView) findViewById(R.id.detail_text2);
        status_text = (TextView) findViewById(R.id.status_text);
        mBtnWishLook = (IconButton) findView(R.id.btn_act_movie_detail_wish_look);
        mBtnLooked = (IconButton) findView(R.id.btn_act_movie_detail_looked);
        findView(R.id.view_act_movie_detail_ticket_selection).setVisibility(View.GONE);
        tvPlaySourceCount = (TextView) findViewById(R.id.tv_detail_play_source_count);
        tvCommentsCount = (TextView) findViewById(R.id.atv_ct_movie_detail_commments_count);
        mMyComments = (View) findView(R.id.view_act_movie_detail_mycomments);
        mMyCommentsResult = (TextView) findView(R.id.tv_act_movie_detail_mycomments_result);
        mTvMyComments = (TextView) findView(R.id.tv_act_movie_detail_mycomments);
        mNetizenComments = (View) findView(R.id.view_act_movie_detail_netizencomments);
        tvFilmMaker = (TextView) findViewById(R.id.tv_act_movie_detail_filmmaker);
        gvMovieFilmMaker = (GridViewForScrollView) findViewById(R.id.gv_act_movie_detail_filmmaker);
        mMovieVideos = (View) findView(R.id.view_act_movie_detail_videos);
        mVideosNum = (TextView) findView(R.id.tv_act_movie_detail_videos);
        mVideoImg = (ImageView) findView(R.id.iv_act_movie_detail_videos);
        mMovieStills = (View) findView(R.id.view_act_movie_detail_stills);
        mStillsNum = (TextView) findView(R.id.tv_act_movie_detail_stills);
        mStillsImg = (ImageView) findView(R.id.iv_act_movie_detail_stills);
        // The videos and stills tiles share the screen width minus 37.5 dp of margins and gap in a
        // 4:7 and 3:7 split. For example, 720 px at density 2 leaves 645 px, giving 368 px and 276
        // px after integer division.
        int screenW = ScreenUtils.getScreenWidth(this);
        int toatalW = screenW - DensityUtils.dp2px(this, 15 * 2 + 7.5f);
        ToolForGe.changeW(mMovieVideos, toatalW * 4 / 7);
        ToolForGe.changeW(mMovieStills, toatalW * 3 / 7);
        lvHotComments = (ListViewForScrollView) findViewById(R.id.lv_act_movie_detail_hot_comments);
        viewNoComments = (TextView) findViewById(R.id.tv_act_movie_detail_no_comments);
        btnMoreComments = (UIButton) findView(R.id.btn_act_movie_detail_more_comments);
        loadingView = (TextView) findViewById(R.id.tv_ui_film_detail_loading);

        // The page starts in the loading state; setFilmAbout leaves it once the detail has been
        // parsed.
        isLoadSuccess(true);

    }

    /**
     * Switches the page between loading and ready. While loading, the scroll view's touch listener
     * returns true, consuming every touch so the page cannot scroll, the fold toggle is hidden,
     * and the favorite, share, want, looked and both comment entries are disabled. When ready, a
     * listener returning false lets touches through and everything is enabled again.
     */
    private void isLoadSuccess(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            status_text.setVisibility(View.GONE);
            _vScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            save_btn.setEnabled(false);
            share_btn.setEnabled(false);
            mBtnWishLook.setEnabled(false);
            mBtnLooked.setEnabled(false);
            mMyComments.setEnabled(false);
            mNetizenComments.setEnabled(false);

        } else {
            loadingView.setVisibility(View.GONE);
            status_text.setVisibility(View.VISIBLE);
            _vScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            _vScrollView.setEnabled(true);
            save_btn.setEnabled(true);
            share_btn.setEnabled(true);
            mBtnWishLook.setEnabled(true);
            mBtnLooked.setEnabled(true);
            mMyComments.setEnabled(true);
            mNetizenComments.setEnabled(true);
        }
    }

    private void initData() {
        // Without extras filmId keeps its default 0; extras without "id" give -1.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            filmId = mBundle.getInt("id", -1);
            image_url = mBundle.getString("url");
            mMovieTitle = mBundle.getString("title");
        }
        Logger.e("TvDetailAct-----------------current filmId = " + filmId);
        loadingView.setVisibility(View.VISIBLE);

        if (!StringUtils.isNullEmpty(mMovieTitle)) {
            tvTitle.setText(mMovieTitle);
        }
        // The bundled default bitmap fills the poster and both blurred backgrounds until a remote
        // image arrives, so the header is never empty.
        final Bitmap defaultBitmap = ImageUtil.readBitMap(TvDetailActivity.this, R.drawable.default_tv_image);
        // The blur is queued on the top view rather than run inline. The title bar background
        // alpha is then set to 0, so the bar stays transparent until onScrollChanged passes a
        // scroll offset to updateAlpha.
        _topView.post(new Runnable() {
            public void run() {
                BlurUtils.blurView(TvDetailActivity.this, _topView, defaultBitmap);
                BlurUtils.blurView(TvDetailActivity.this, _titleBarView, defaultBitmap);
                _titleBarView.getBackground().setAlpha(0);
            }
        });

        _iv_film.setImageBitmap(defaultBitmap);
        if (!StringUtils.isNullEmpty(image_url)) {
            // Only a completed load with a non-null bitmap replaces the default poster and
            // re-blurs both backgrounds; start, failure and cancel keep the default.
            imageLoader.loadImage(image_url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
                    if (bitmap != null) {
                        _topView.post(new Runnable() {
                            public void run() {
                                BlurUtils.blurView(TvDetailActivity.this, _topView, bitmap);
                                BlurUtils.blurView(TvDetailActivity.this, _titleBarView, bitmap);
                                _titleBarView.getBackground().setAlpha(0);
                            }
                        });
                        _iv_film.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // The adapter starts with no data and receives mHandler so its like and long-press events
        // come back here; LoadHotCommentsDataTask fills it later.
        mCommentsAdapter = new TvCommentsAdapter(TvDetailActivity.this, null, lvHotComments, mHandler);
        lvHotComments.setAdapter(mCommentsAdapter);
        lvHotComments.setFocusable(false);
        lvHotComments.clearFocus();
        // Only the detail request starts here; the other requests are chained from its success in
        // callBackSuccess.
        requestContent();

    }

    private void setListener() {
        back_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        status_text.setOnClickListener(this);
        mViewPlaySource.setOnClickListener(this);
        mBtnWishLook.setOnClickListener(this);
        mBtnLooked.setOnClickListener(this);
        mMyComments.setOnClickListener(this);
        mNetizenComments.setOnClickListener(this);
        mMovieVideos.setOnClickListener(this);
        mMovieStills.setOnClickListener(this);
        viewNoComments.setOnClickListener(this);
        btnMoreComments.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        // Crew grid taps are registered but do nothing.
        gvMovieFilmMaker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Entries that use mBean check it for null, because views such as the videos, stills and
        // play-source tiles stay enabled while loading.
        switch (v.getId()) {
            case R.id.status_text:
                toggle();
                break;
            case R.id.detail_play_source_view:
                if (mBean != null && playSourceListData != null && playSourceListData.size() > 0) {

                    new BuyTicketPopupWindow(TvDetailActivity.this,
                            BuyTicketPopupWindow.PopupWindowType.PlaySource, playSourceListData);
                }
                break;
            case R.id.headBar_leftButton:
                finish();
                break;
            case R.id.headBar_button_right2:
                SharePopupWindow popupWindow = new SharePopupWindow(TvDetailActivity.this);
                popupWindow.setShareData(title, titleUrl, shareText, imageUrl, weiboShareText);
                break;
            case R.id.headBar_button_right1:
                // isCellect picks between adding to and removing from favorites.
                if (isCellect) {
                    deleteCollectionRequest();

                } else {
                    collectionRequest();
                }
                break;
            case R.id.btn_act_movie_detail_wish_look:
                // Ignored once want-to-watch is set; no branch here clears it.
                if (isClickedLook == false)
                    clickedWantLook();
                break;
            case R.id.btn_act_movie_detail_looked:
                // The looked button only changes its icon and opens the comment editor; there is
                // no login check on this path.
                UIUtils.setDrawableLeft(mBtnLooked, R.drawable.movie_wish_looked_clicked);
                openFeedbackAct();
                break;
            case R.id.view_act_movie_detail_mycomments:
                // Logged-out users get the login dialog instead of the editor.
                if (!SPUtils.isLogin(TvDetailActivity.this)) {
                    openActivity(LoginDialogActivity.class);
                } else
                    openFeedbackAct();
                break;
            case R.id.view_act_movie_detail_netizencomments:
                if (mBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("film_id", filmId);
                    bundle.putInt("type", 1);
                    openActivity(FilmCommentsListActivity.class, bundle);
                }

                break;
            case R.id.tv_ui_film_detail_loading:
                // Retries only when the loading view shows the error tip, so taps during a normal
                // load do nothing. The text is reset to the loading string before requestContent
                // is sent again.
                if (loadingView.getText().equals(UIUtils.getString(R.string.view_load_error_tip))) {
                    loadingView.setText(UIUtils.getString(R.string.loading));
                    requestContent();
                }
                break;
            case R.id.view_act_movie_detail_videos:
                // The video list opens only when there is at least one video.
                if (mBean != null && mBean.getStageVideoCount() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pageTitle", "视频列表");
                    bundle.putInt("id", filmId);
                    bundle.putInt("type", 2);
                    openActivity(TvVideosGridAct.class, bundle);
                }

                break;
            case R.id.view_act_movie_detail_stills:

                if (mBean != null && mBean.getStagePicsCount() > 0) {
                    Bundle bundle = new Bundle();
                    // The page title carries the count; 12 pictures gives "图片(12张)".
                    bundle.putString("pageTitle", "图片(" + mBean.getStagePicsCount() + "张)");
                    bundle.putInt("id", filmId);
                    bundle.putInt("type", 1);
                    openActivity(TvPhotosGridAct.class, bundle);
                }
                break;
            case R.id.tv_act_movie_detail_no_comments:
                // Same retry pattern for hot comments; it applies only after
                // noHotCommentsDisplay(true) has shown the error tip.
                if (viewNoComments.getText().equals(UIUtils.getString(R.string.view_load_error_tip))) {
                    viewNoComments.setText("加载中...");
                    getCommentsList();
                }
                break;
            case R.id.btn_act_movie_detail_more_comments:
                if (mBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("film_id", filmId);
                    bundle.putInt("type", 1);
                    openActivity(FilmCommentsListActivity.class, bundle);
                }

                break;
        }
    }

    /**
     * Passes the current like status and comment text so the editor opens with them; the editor's
     * reply returns to onActivityResult under REQUEST_CODE.
     */
    private void openFeedbackAct() {
        FilmEditCommentActivity.openFeedbackAct1(1, this, mMovieTitle, mMyCommentsContent, mMyCommentsStatus, REQUEST_CODE, filmId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only successful editor results that carry extras; "isLike" and "content" are the
        // keys the editor returns.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null && data.getExtras() != null) {
                        String myCommentsStatus = data.getExtras().getString("isLike");
                        String commentsContent = data.getExtras().getString("content");
                        updateMyComments(myCommentsStatus, commentsContent, true);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the status and text, then updates the my-comment row. "0" shows dislike, "1" shows
     * like, and any other value leaves the label and icons unchanged. After a post of a first
     * comment, the total shown is the loaded count plus one. Because it is computed from mBean, a
     * second post still shows 12 + 1 = 13, not 14.
     */
    private void updateMyComments(String myCommentsStatus, String commentsContent, boolean isPost) {
        mMyCommentsStatus = myCommentsStatus;
        mMyCommentsContent = commentsContent;
        if (myCommentsStatus.equals("0")) {
            mMyCommentsResult.setText("不喜欢");
            UIUtils.setDrawableLeftRight(mMyCommentsResult, R.drawable.ic_movie_hate, R.drawable.next_arrow);
        } else if (myCommentsStatus.equals("1")) {
            mMyCommentsResult.setText("喜欢");
            UIUtils.setDrawableLeftRight(mMyCommentsResult, R.drawable.ic_movie_like, R.drawable.next_arrow);
        }
        mTvMyComments.setText(commentsContent + "");
        if (isPost && isAddComment && !StringUtils.isNullEmpty(commentsContent)) {
            if (mBean != null) {
                tvCommentsCount.setText((mBean.getCommentsNum() + 1) + "");
            }
        }
    }


    /**
     * Renders the parsed mBean into the page; it must run on the UI thread after mBean is set, and
     * it first ends the loading state.
     */
    private void setFilmAbout() {
        isLoadSuccess(false);
        // With no play sources the row becomes INVISIBLE rather than GONE, so its space is kept.
        if (mBean.getPlaySourceNum() > 0) {
            mViewPlaySource.setVisibility(View.VISIBLE);
            tvPlaySourceCount.setText(mBean.getPlaySourceNum() + "个播放源");
        } else {
            mViewPlaySource.setVisibility(View.INVISIBLE);
        }

        mBtnWishLook.setText(mBean.getWantNum() + "人想看");
        tvCommentsCount.setText(mBean.getCommentsNum() + "");
        mVideosNum.setText(mBean.getStageVideoCount() + "个视频");
        mStillsNum.setText(mBean.getStagePicsCount() + "张图片");

        String strRow1 = mBean.getActorsName();
        String strRow2 = mBean.getType();
        String strRow3 = mBean.getPremiereData();
        String strRow4 = mBean.getAddr();
        String strRow5 = mBean.getUpdateContent();
        String strIntroduction2 = mBean.getInformation();

        // The five info rows are built in fixed order; each title pairs with the getter value at
        // the same index, and the index becomes the row id.
        ArrayList<CommentTextEntity> commentTextEntities = new ArrayList<>();
        String[] title_s = {"演员:", "类型:", "年代:", "地区:", "更新至:"};
        String[] content_s = {strRow1, strRow2, strRow3, strRow4, strRow5};
        for (int i = 0; i < title_s.length; i++) {
            CommentTextEntity commentTextEntity = new CommentTextEntity();
            commentTextEntity.setId(i + "");
            commentTextEntity.setTitle(title_s[i]);
            commentTextEntity.setContent(content_s[i]);
            commentTextEntities.add(commentTextEntity);
        }
        CommentDetailTopItemAdapter adapter = new CommentDetailTopItemAdapter(TvDetailActivity.this, commentTextEntities);
        _infoLv.setAdapter(adapter);
        // HTML tags are stripped from the synopsis before display.
        String text = HtmlRegexpUtil.delHTMLTag(strIntroduction2);
        detail_text2.setText(text);

        final ViewTreeObserver viewTreeObserver = detail_text2.getViewTreeObserver();

        // 首次绘制时测量简介行数，超过4行则折叠为MAX行
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (!hasMesure) {
                    textLines = detail_text2.getLineCount();

                    // A synopsis of exactly 4 lines stays open and hides the toggle. Five or more
                    // lines fold to 3 and leave the toggle visible, with text_status 0 so the
                    // first tap expands.
                    if (textLines > 4) {
                        detail_text2.setMaxLines(MAX);
                        text_status = 0;
                    } else {
                        status_text.setVisibility(View.GONE);
                    }

                    hasMesure = true;
                }
                // Returning true lets every draw proceed; the listener stays registered but does
                // nothing after the first pass.
                return true;
            }
        });
        String myCommentContent = mBean.getMyComment();
        String likeStatus = mBean.getLikeStatus();
        // isPost is false, so showing the user's existing comment never changes the total.
        updateMyComments(likeStatus, myCommentContent, false);
        // A user who already has a comment is editing it, so later posts leave the count alone.
        if (!StringUtils.isNullEmpty(myCommentContent)) {
            isAddComment = false;
        } else {
            isAddComment = true;
        }
        options = ImageUtil.getListOptions();
        String video_picUrl = mBean.getStageVideoPic();
        String pic_picUrl = mBean.getStagePicUrl();
        // Without videos or pictures, the tile shows a bundled placeholder, and the play icon is
        // shown only for the video tile when videos exist.
        if (mBean.getStageVideoCount() > 0) {
            setImageUrl(mVideoImg, video_picUrl, 320);
            findView(R.id.act_movie_detail_play_icon).setVisibility(View.VISIBLE);
        } else {
            mVideoImg.setImageBitmap(ImageUtil.readBitMap(TvDetailActivity.this, R.drawable.film_video_no_info));
        }

        if (mBean.getStagePicsCount() > 0) {
            setImageUrl(mStillsImg, pic_picUrl, 240);
        } else {
            mStillsImg.setImageBitmap(ImageUtil.readBitMap(TvDetailActivity.this, R.drawable.film_video_no_info));
        }

        // The crew header is shown only for a non-empty list, and the grid is then sized to that
        // list.
        if (mBean.getFilmPuppets() != null && mBean.getFilmPuppets().size() > 0) {
            tvFilmMaker.setVisibility(View.VISIBLE);
            setFilmMakerAdapter(mBean.getFilmPuppets().size());
        } else {
            tvFilmMaker.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the URL into iv at the given width, a fixed height of 280 and a default picture. It is
     * skipped when not on the main thread or when the activity is finishing.
     */
    private void setImageUrl(ImageView iv, String url, final int width) {
        if (Util.isOnMainThread()) {
            if (this != null && !this.isFinishing()) {
                com.sd.yule.common.imageloader.ImageLoader.loadImage(this, url, width, 280, iv, R.drawable.default_news_list_pic);

            }
        }
    }


    /**
     * Lays the crew grid out as a single row with one 97 dp column per person, and sets the grid's
     * own width to match. For example, at density 2 with 3 people the width is 3 × (194 + 8) = 606
     * px.
     */
    private void setFilmMakerAdapter(int size) {

        int length = DensityUtils.dp2px(this, 97);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length + 4 * density));
        int itemWidth = length;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gvMovieFilmMaker.setLayoutParams(params);

        gvMovieFilmMaker.setColumnWidth(itemWidth);
        gvMovieFilmMaker.setHorizontalSpacing(5);
        gvMovieFilmMaker.setStretchMode(GridView.NO_STRETCH);
        gvMovieFilmMaker.setNumColumns(size);
        MovieFilmMakerAdapter movieFilmMakerAdapter = new MovieFilmMakerAdapter(this, gvMovieFilmMaker, mBean.getFilmPuppets());
        gvMovieFilmMaker.setAdapter(movieFilmMakerAdapter);
    }

    /**
     * Only the main scroll view's vertical offset feeds the title bar alpha.
     */
    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == _vScrollView) {
            ToolForGe.updateAlpha(_titleBarView, y);
        }
    }

    /**
     * Fills the share fields from mBean. shareText is the first 50 characters of the HTML-filtered
     * synopsis: a 30-character synopsis is used whole, and a 120-character one is cut to 50.
     */
    private void initShareData() {
        title = mBean.getName();
        titleUrl = mBean.getShareUrl();
        String strInformation = mBean.getInformation();
        strInformation = HtmlRegexpUtil.filterHtml(strInformation);
        int strInformationLenth = strInformation.length();
        shareText = strInformation.substring(0, (strInformationLenth <= 50) ? strInformationLenth : 50);
        imageUrl = mBean.getPicUrl();
        weiboShareText = "电视剧 " + title + "!" + titleUrl;
    }

    /**
     * Applies the server's want status: 1 shows the highlighted icon and theme color and blocks
     * another tap, and any other value restores the normal look.
     */
    private void setUserWantStatus(int wantStatus) {
        if (wantStatus == 1) {
            isClickedLook = true;
            UIUtils.setDrawableLeft(mBtnWishLook, R.drawable.movie_wish_look_clicked);
            mBtnWishLook.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
        } else {
            isClickedLook = false;
            UIUtils.setDrawableLeft(mBtnWishLook, R.drawable.movie_wish_look_normal);
            mBtnWishLook.setTextColor(UIUtils.getColor(R.color.little_font_color));
        }
    }

    /**
     * Status 1 shows the filled favorite icon and any other value shows the empty one; isCellect
     * follows the same value.
     */
    private void setUserCollectionStatus(int collectionStatus) {
        if (collectionStatus == 1) {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_clicked);
            isCellect = true;
        } else {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_normal);
            isCellect = false;
        }
    }

    /**
     * Logged-in users get the access token suffix appended to the query. Both branches use the
     * same identity, so callBackSuccess treats them alike.
     */
    private void requestContent() {
        if (SPUtils.isLogin(TvDetailActivity.this)) {
            String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
            requestData("https://api.example/entertainmentremit/app/v1.1.0/teleplay/detail?id=" + filmId + accessToken, "FILM_DETAIL_" + filmId, true);
        } else {

            requestData("https://api.example/entertainmentremit/app/v1.1.0/teleplay/detail?id=" + filmId, "FILM_DETAIL_" + filmId, true);
        }
    }

    /**
     * Under identity requestCode4, a reply goes to LoadHotCommentsDataTask and a failure goes to
     * noHotCommentsDisplay(true).
     */
    private void getCommentsList() {
        String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
        requestData("https://api.example/entertainmentremit/app/v1.1.0/teleplay/hotcomments?playId=" + filmId + accessToken, requestCode4, false);
    }

    /**
     * The identity includes filmId, and both callbacks match it the same way.
     */
    private void requestPlaySourceList() {
        requestData("https://api.example/entertainmentremit/app/v1.1.0/teleplay/source?playId=" + filmId, "requestPlaySource" + filmId, true);
    }

    /**
     * Marks want-to-watch before the server answers. The icon, color and count change at once,
     * with the count taken as the loaded count plus one, so 120 becomes "121人想看". callBackFailed
     * restores them if the request fails.
     */
    private void clickedWantLook() {
        if (!SPUtils.isLogin(TvDetailActivity.this)) {
            openActivity(LoginDialogActivity.class);

        } else {
            isClickedLook = true;
            UIUtils.setDrawableLeft(mBtnWishLook, R.drawable.movie_wish_look_clicked);
            if (mBean != null) {
                mBtnWishLook.setText((mBean.getWantNum() + 1) + "人想看");
            }
            mBtnWishLook.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/teleplay/wantbyuser/", "?playId=" + filmId, requestCode1, null);
        }

    }

    /**
     * Logged-out users see the unfavorited icon without a request; otherwise the
     * "collection_request" reply sets it.
     */
    private void getStatusRequest() {
        if (!SPUtils.isLogin(TvDetailActivity.this)) {
            setUserCollectionStatus(0);

        } else {

            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collectionbylikestatus/", "?typeId=" + 2 + "&nmsId=" + filmId, "collection_request", null);

        }
    }

    private void getClickedWantLook() {
        if (!SPUtils.isLogin(TvDetailActivity.this)) {
            setUserWantStatus(0);
        } else {
            // The identity gets filmId appended here, and the callbacks compare against this
            // field, so they match the new value.
            requestCode2 = "get_wantlook_status" + filmId;
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/teleplay/wantstatus/", "?playId=" + filmId, requestCode2, null);
        }
    }

    /**
     * Request identities shared between the request methods and the routing in the callbacks.
     */
    private String requestCode1 = "clicked_wantlook";
    private String requestCode2 = "get_wantlook_status";
    private String requestCode3 = "postMyComment_" + filmId;
    private String requestCode4 = "getMoviesHotComments";

    /**
     * Adds to favorites before the server answers: icon, toast and isCellect change immediately,
     * and a failed "collection" request resets them to unfavorited in callBackFailed.
     */
    private void collectionRequest() {
        if (!SPUtils.isLogin(TvDetailActivity.this)) {
            openActivity(LoginDialogActivity.class);

        } else {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_clicked);
            AppToast.showCustomToast(this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "收藏成功");
            isCellect = true;
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collection/", "?typeId=" + 2 + "&nmsId=" + filmId, "collection", null);
        }
    }

    /**
     * Removes from favorites before the server answers, rolled back to favorited if
     * "deleteCollection" fails.
     */
    private void deleteCollectionRequest() {
        if (!SPUtils.isLogin(TvDetailActivity.this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_normal);
            AppToast.showCustomToast(this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "取消收藏");
            isCellect = false;
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collectioncancel/", "?typeId=" + 2 + "&nmsId=" + filmId, "deleteCollection", null);
        }
    }

    private String commentPraiseCode = "COMMENT_PRAISE_REQUEST";

    /**
     * Likes the comment whose id came in arg1 of a 202 message; the reply is only logged.
     */
    private void commentPraise(int commentId) {
        hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/teleplay/clicklike/", "?playCommentId=" + commentId, commentPraiseCode, null);
    }


    @SuppressLint("HandlerLeak")
    private void toggle() {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int lines = msg.what;
                detail_text2.setMaxLines(lines);
                detail_text2.postInvalidate();
                // With textLines 6, expanding sends 4, 5, 6 and 7: at 6 the label becomes "收起" and
                // text_status becomes 1, and 7 changes nothing more. Collapsing sends 5, 4 and 3:
                // at 3 the label becomes "展开" and text_status becomes 0.
                if (lines == textLines && text_status == 0) {
                    status_text.setText("收起");
                    text_status = 1;
                } else if (lines == MAX) {
                    text_status = 0;
                    status_text.setText("展开");
                }
            }
        };
        // A previous animation still running is interrupted; its sleep throws and it returns, so
        // two threads do not both change maxLines.
        if (thread != null) {
            thread.interrupt();
        }
        // 逐行展开或收起简介的动画
        thread = new Thread() {
            @Override
            public void run() {
                // The direction is read once, at start: a folded synopsis expands, an open one
                // collapses.
                if (text_status == 0) {
                    for (int i = MAX, count = i; i <= textLines; i = count) {
                        count = i + 1;
                        Message message = new Message();
                        message.what = count;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(TIME);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                } else {
                    for (int i = textLines, count = i; i > MAX; i = count) {
                        count = i - 1;
                        Message message = new Message();
                        message.what = count;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(TIME);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                super.run();
            }
        };
        thread.start();
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        // The detail reply starts the follow-up requests while the detail itself is still being
        // parsed in the background.
        if (requestIdentity.equals("FILM_DETAIL_" + filmId)) {
            new LoadDataTask().execute(jsonObject.toString());
            getCommentsList();
            getClickedWantLook();
            getStatusRequest();
            requestPlaySourceList();
        }
        if (requestIdentity.equals(requestCode1)) {
            CommonJson.instance(TvDetailActivity.this).getCode(jsonObject.toString());
        }
        if (requestIdentity.equals(requestCode2)) {
            int wantStatus = CommonJson.instance(TvDetailActivity.this).getIntValue(jsonObject.toString(), "wantStatus");
            setUserWantStatus(wantStatus);
        }
        if (requestIdentity.equals("collection_request")) {
            int collectionStatus = CommonJson.instance(TvDetailActivity.this).getIntValue(jsonObject.toString(), "collectionStatus");
            setUserCollectionStatus(collectionStatus);
        }

        if (requestIdentity.equals(requestCode3)) {
            int code = CommonJson.instance(TvDetailActivity.this).getCode(jsonObject.toString());
            if (code == 0) {
                if (isAddComment) {
                    tvCommentsCount.setText((mBean.getCommentsNum() + 1) + "");
                }

            }
        }
        if (requestIdentity.equals(requestCode4)) {
            new LoadHotCommentsDataTask().execute(jsonObject.toString());
        }

        if (requestIdentity.equals("collection")) {
            Logger.e(jsonObject.toString() + "----------电影--CallBack--收藏请求成功--code = ");
        }
        if (requestIdentity.equals("deleteCollection")) {
            Logger.e(jsonObject.toString() + "----------电影--CallBack--取消收藏请求成功--code = ");
        }
        if (requestIdentity.equals(commentPraiseCode)) {
            Logger.e(jsonObject.toString() + "----------电影--CallBack--" + "commentPraiseRequestId" + "评论点赞");
        }
        Logger.e(requestIdentity + "===========" + jsonObject.toString());
        // Replaces the play-source list with the parsed reply.
        if (requestIdentity.equals("requestPlaySource" + filmId)) {
            playSourceListData = FilmDetailJson.instance(TvDetailActivity.this).getPlaySourceListData(jsonObject.toString());
        }

    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals("FILM_DETAIL_" + filmId)) {
            AppToast.showCustomToast(TvDetailActivity.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据请求失败");
            loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
        }
        if (requestIdentity.equals(requestCode1)) {
            Logger.e("--------电影详情-----点击想看接口 请求失败");
            setUserWantStatus(0);
            if (mBean != null) {
                mBtnWishLook.setText(mBean.getWantNum() + "人想看");
            }
        }
        if (requestIdentity.equals(requestCode2)) {
            Logger.e("--------电影详情-----获取是否点击过想看状态 请求失败");
        }
        if (requestIdentity.equals(requestCode3)) {
            Logger.e("--------电影详情-----提交我的评论 请求失败");
        }
        if (requestIdentity.equals(requestCode4)) {
            Logger.e("--------电影详情-----获取热门短评列表 请求失败");
            noHotCommentsDisplay(true);
        }
        if (requestIdentity.equals("collection")) {
            Logger.e("----------电影--CallBack--收藏请求失败");
            setUserCollectionStatus(0);
        }
        if (requestIdentity.equals("deleteCollection")) {
            Logger.e("----------电影--CallBack--取消收藏请求失败");
            setUserCollectionStatus(1);
        }
        if (requestIdentity.equals(commentPraiseCode)) {
            Logger.e("----------电影--CallBack--" + "commentPraiseRequestId" + "评论点赞失败");
        }
        if (requestIdentity.equals("requestPlaySource" + filmId)) {
            Logger.e("----------电影--CallBack--请求播放源数据失败");
        }
    }

    /**
     * Hides the more button and shows the empty-state text: the error tip after a failed load (a
     * tap then retries through onClick), otherwise "无评论".
     */
    private void noHotCommentsDisplay(boolean isLoadFailed) {
        btnMoreComments.setVisibility(View.GONE);
        viewNoComments.setVisibility(View.VISIBLE);
        if (isLoadFailed) {
            viewNoComments.setText(UIUtils.getString(R.string.view_load_error_tip));
        } else {
            viewNoComments.setText("无评论");
        }
    }

    /**
     * 电视剧详情信息
     */
    class LoadDataTask extends AsyncTask<String, Void, FilmDetailBean> {
        protected FilmDetailBean doInBackground(String... params) {
            FilmDetailBean mFilmBean = FilmDetailJson.instance(TvDetailActivity.this).readTeleplayDetailJson(params[0]);
            return mFilmBean;
        }

        protected void onPostExecute(final FilmDetailBean mFilmBean) {
            // On null the page stays in the loading state with the error tip, so tapping it calls
            // requestContent again.
            if (mFilmBean == null) {
                AppToast.showCustomToast(TvDetailActivity.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据异常");
                loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
            } else {
                // The bean is assigned and rendered inside a posted runnable, so initShareData
                // runs before setFilmAbout and both see the new mBean.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mBean = mFilmBean;
                        initShareData();
                        setFilmAbout();
                    }
                });
            }
        }
    }

    /**
     * Parses the hot comments off the UI thread, then fills the adapter or shows the empty state.
     */
    class LoadHotCommentsDataTask extends AsyncTask<String, Void, List<CommentBean>> {
        protected List<CommentBean> doInBackground(String... params) {
            List<CommentBean> mListData = FilmDetailJson.instance(TvDetailActivity.this).getHotCommentsJsonList(params[0]);
            return mListData;
        }

        protected void onPostExecute(final List<CommentBean> mListData) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mListData != null && mListData.size() > 0) {
                        // More than five comments shows the more button; five or fewer shows the
                        // bottom spacer instead.
                        if (mListData.size() > 5) {
                            btnMoreComments.setVisibility(View.VISIBLE);
                        } else {
                            findView(R.id.view_act_tv_detail_bottom_height).setVisibility(View.VISIBLE);
                        }
                        viewNoComments.setVisibility(View.GONE);
                        mCommentsAdapter.refreshData(mListData, true);
                    } else {
                        // An empty or null list shows "无评论" rather than the error tip, so it
                        // offers no retry.
                        noHotCommentsDisplay(false);
                    }

                }
            });
        }
    }


    /**
     * Starts analytics page tracking for this page and closes any share progress indicator left
     * open.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TvDetailPage");
        MobclickAgent.onResume(this);
        ShareHelper.getInstance().closeProgress();
    }

    /**
     * Ends the page tracking that onResume started.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TvDetailPage");
        MobclickAgent.onPause(this);
    }

}
