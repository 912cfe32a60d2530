/*
 * Shows the detail page of one variety-show item, identified by the "id" extra. onCreate binds the
 * views, attaches the click handlers, then runs initData, which shows a blurred placeholder header
 * and sends the detail request. Every network reply arrives in callBackSuccess or callBackFailed
 * and is routed by comparing its request-identity string. A successful detail reply is parsed off
 * the main thread by LoadDataTask, which stores filmBean and fills the page through initShareData
 * and setFilmAbout. The same callback also starts the hot-comments, want-to-see status, favorite
 * status and play-source requests. Until setFilmAbout runs, isLoadSuccess(true) blocks scrolling
 * and disables the action buttons.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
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
 * 综艺详情页
 */
public class VarietyDetailActivity extends SwipeBackActivity implements
        View.OnClickListener, ScrollViewListener {
    /**
     * Poster image: it shows the bundled default bitmap first and is replaced only when the remote
     * image loads with a non-null bitmap.
     */
    private RoundImageView _iv_film;
    /**
     * Scroll container for the whole page; its touches are swallowed while loading, and its scroll
     * offset drives the title bar's background alpha in onScrollChanged.
     */
    private ObservableScrollView _vScrollView = null;
    private LinearLayout _headBlankSpace;
    /**
     * List of four label/value rows (host, type, region, updated-to), built in setFilmAbout.
     */
    private InnerListview _infoLv;
    private View _topView;
    private View _titleBarView;

    private TextView detail_text2;
    private TextView status_text;
    private IconButton mBtnWishLook;
    private IconButton mBtnLooked;
    private View mViewPlaySource;
    private TextView tvPlaySourceCount;

    private TextView tvTitle;

    /**
     * Play-source entries; the list is replaced wholesale by the play-source callback, and the
     * source popup opens only when it is non-empty.
     */
    List<CommonBean> playSourceListData = new ArrayList<>();

    /**
     * Line count of the introduction, measured once in the pre-draw listener; it is the upper
     * bound of the expand animation in toggle.
     */
    private int textLines;
    /**
     * True once the user has marked "want to see"; onClick then ignores further taps so the want
     * request is not sent twice.
     */
    private boolean isClickedLook = false;
    /**
     * Loading indicator that also acts as a retry button: a click re-requests only when its text
     * equals the load-error tip.
     */
    private TextView loadingView;//加载

    /**
     * Hot-comments adapter; it is given mHandler, through which it posts the praise (202) and
     * reply (204) messages handled below.
     */
    TvCommentsAdapter mCommentsAdapter;
    private TextView tvCommentsCount;
    private View mMyComments;
    private TextView mMyCommentsResult;
    private TextView mTvMyComments;

    private View mNetizenComments;

    private TextView tvFilmMaker;
    private GridViewForScrollView gvMovieFilmMaker;

    private ListViewForScrollView lvHotComments;
    private TextView viewNoComments;
    private UIButton btnMoreComments;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;

    private ImageView back_btn;
    private ImageButton save_btn;
    private ImageButton share_btn;

    /**
     * Expand state of the introduction: 0 means it is clamped to three lines and the next toggle
     * expands it; 1 means the next toggle collapses it. It starts at 1 and becomes 0 only when the
     * text has more than four lines.
     */
    private int text_status = 1;
    /**
     * Delay in milliseconds between steps of the expand/collapse animation.
     */
    private static final int TIME = 10;
    /**
     * Line count of the collapsed introduction; it matches the setMaxLines(3) used when the text
     * is first clamped.
     */
    private final int MAX = 3;
    /**
     * Thread running the current line animation; toggle interrupts it before starting a new one.
     */
    private Thread thread;
    /**
     * The pre-draw listener is never removed and runs before every frame, so this flag limits the
     * line measurement and clamping to the first pass.
     */
    private boolean hasMesure = false;
    /**
     * Favorite state; it decides whether a tap on the save button adds or cancels the favorite,
     * and it is updated before the server replies.
     */
    private boolean isCellect = false;

    private String image_url = null;

    private String mMovieTitle = null;
    private FilmDetailBean filmBean = null;
    /**
     * Item id from the "id" extra; it stays 0 when there are no extras. It is appended to several
     * request identities, so callbacks compare against the same expression.
     */
    private int filmId;

    /**
     * Current user's comment text and like status ("0" or "1"); both are handed to the edit screen
     * so it can prefill them.
     */
    private String mMyCommentsContent = null;
    private String mMyCommentsStatus = "";
    /**
     * Request code used for the comment editor, checked in onActivityResult.
     */
    final int REQUEST_CODE = 111;

    /**
     * True when the user had no comment when the detail loaded, so a successful post adds one to
     * the displayed comment count.
     */
    private boolean isAddComment;//标记是发表评论还是修改评论

    /**
     * initViews must run first because setListener and initData use the views it binds; initViews
     * also puts the page into the loading state.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the system bar transparent so the blurred header can extend behind it.
        HtUtils.initSystemBar(this, R.color.transparent);
        setContentView(R.layout.ht_ui_film_detail);
        initViews();
        setListener();
        initData();
    }

    private void initViews() {
        _vScrollView = (ObservableScrollView) findViewById(R.id.detail_scrollView);
        _vScrollView.setScrollViewListener(this);

        _titleBarView = findViewById(R.id.detail_headBar);
        // Sizes the spacer view under the title bar from screen metrics, so the header content
        // clears the status bar.
        ScreenUtils.setTitleBarSpacedHeight(this, findView(R.id.view_detail_head_bar_spaced));
        tvTitle = (TextView) _titleBarView.findViewById(R.id.headBar_title);
        back_btn = (ImageView) _titleBarView.findViewById(R.id.headBar_leftButton);
        ToolForGe.setPressImage(back_btn, R.drawable.white_back_normal, R.drawable.white_back_press);
        save_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right1);
        share_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right2);

        _topView = findViewById(R.id.video_top_view);
        _headBlankSpace = (LinearLayout) _topView.findViewById(R.id.head_blank_space);

        mViewPlaySource = _topView.findViewById(R.id.detail_play_source_view);

        // Sets the blank area at the top of the header to the computed top-view spacing, so the
        // poster and info start below the overlaid title bar.
        ToolForGe.changeH(_headBlankSpace, ScreenUtils.getTopViewSpacedHeight(this));
        _iv_film = (RoundImageView) _topView.findViewById(R.id.comment_detail_pic);
        _infoLv = (InnerListview) _topView.findViewById(R.id.comment_detail_listview);
        detail_text2 = (TextView) findViewById(R.id.detail_text2);
        status_text = (TextView) findViewById(R.id.status_text);

        mBtnWishLook = (IconButton) findView(R.id.btn_act_movie_detail_wish_look);
        mBtnLooked = (IconButton) findView(R.id.btn_act_movie_detail_looked);
        // This page shares its layout with the movie detail page; the ticket-selection row is
        // hidden here.
        findView(R.id.view_act_movie_detail_ticket_selection).setVisibility(View.GONE);

        tvPlaySourceCount = (TextView) findViewById(R.id.tv_detail_play_source_count);

        tvCommentsCount = (TextView) findViewById(R.id.atv_ct_movie_detail_commments_count);

        mMyComments = findView(R.id.view_act_movie_detail_mycomments);
        mMyCommentsResult = (TextView) findView(R.id.tv_act_movie_detail_mycomments_result);
        mTvMyComments = (TextView) findView(R.id.tv_act_movie_detail_mycomments);

        mNetizenComments = findView(R.id.view_act_movie_detail_netizencomments);

        tvFilmMaker = (TextView) findViewById(R.id.tv_act_movie_detail_filmmaker);
        // Relabels the film-maker section for hosts; the grid below lists filmBean's puppets.
        tvFilmMaker.setText("主持人");
        gvMovieFilmMaker = (GridViewForScrollView) findViewById(R.id.gv_act_movie_detail_filmmaker);

        // The stills section of the shared layout is hidden on this page.
        findView(R.id.tv_act_movie_detail_stage_title).setVisibility(View.GONE);
        findView(R.id.act_movie_detail_stage_view).setVisibility(View.GONE);

        lvHotComments = (ListViewForScrollView) findViewById(R.id.lv_act_movie_detail_hot_comments);
        viewNoComments = (TextView) findViewById(R.id.tv_act_movie_detail_no_comments);

        btnMoreComments = (UIButton) findView(R.id.btn_act_movie_detail_more_comments);

        //加载
        loadingView = (TextView) findViewById(R.id.tv_ui_film_detail_loading);
        // Starts in the loading state; setFilmAbout reverses this once the detail has been parsed.
        isLoadSuccess(true);
    }

    /**
     * true enters the loading state: the loading text is shown, the expand toggle is hidden, every
     * touch on the scroll view is consumed, and all action buttons are disabled. false reverses
     * each of these.
     */
    private void isLoadSuccess(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            status_text.setVisibility(View.GONE);
            // Returning true from onTouch consumes the event, so the scroll view cannot scroll
            // while loading.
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
            // Returning false passes touches on to the scroll view's normal handling again.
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

    /**
     * Reads the id, poster url and title from the intent extras. Any missing value stays at its
     * default: 0 for the id, null for the strings.
     */
    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            filmId = mBundle.getInt("id");
            image_url = mBundle.getString("url");
            mMovieTitle = mBundle.getString("title");
        }

        Logger.e("VarietyDetailAct-----------------current filmId = " + filmId);

        loadingView.setVisibility(View.VISIBLE);

        if (!StringUtils.isNullEmpty(mMovieTitle)) {
            tvTitle.setText(mMovieTitle);
        }

        // The same placeholder bitmap feeds the header blur and the poster, so the page looks
        // complete before any image loads.
        final Bitmap defaultBitmap = ImageUtil.readBitMap(VarietyDetailActivity.this, R.drawable.default_tv_image);
        // Posted so the blur runs on a later turn of the main loop, after the pending layout has
        // given the views their size.
        _topView.post(new Runnable() {
            @Override
            public void run() {
                BlurUtils.blurView(VarietyDetailActivity.this, _topView, defaultBitmap);
                BlurUtils.blurView(VarietyDetailActivity.this, _titleBarView, defaultBitmap);
                // Makes the title bar fully transparent at the top; ToolForGe.updateAlpha raises
                // it as the user scrolls.
                _titleBarView.getBackground().setAlpha(0);
            }
        });
        _iv_film.setImageBitmap(defaultBitmap);
        if (!StringUtils.isNullEmpty(image_url)) {
            // Loads the image without a target view; only onLoadingComplete acts, so a failed or
            // cancelled load leaves the placeholder in place.
            imageLoader.loadImage(image_url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                    // A null bitmap is ignored, keeping the placeholder blur and poster.
                    if (bitmap != null) {
                        _topView.post(new Runnable() {
                            @Override
                            public void run() {
                                BlurUtils.blurView(VarietyDetailActivity.this, _topView, bitmap);
                                BlurUtils.blurView(VarietyDetailActivity.this, _titleBarView, bitmap);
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

        // Created with no data; loadHotComments fills it later through refreshData.
        mCommentsAdapter = new TvCommentsAdapter(VarietyDetailActivity.this, null, lvHotComments, mHandler);
        lvHotComments.setAdapter(mCommentsAdapter);
        // Keeps the comments list from taking focus inside the scroll view.
        lvHotComments.setFocusable(false);
        lvHotComments.clearFocus();
        // Detail request; its success callback starts the remaining requests.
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
        viewNoComments.setOnClickListener(this);
        btnMoreComments.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        // Host grid items have an empty click handler, so tapping a host does nothing.
        gvMovieFilmMaker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_text:
                toggle();
                break;
            case R.id.detail_play_source_view://选择查看视频源
                // Opens the source picker only after the detail has loaded and the play-source
                // reply has produced at least one entry.
                if (filmBean != null && playSourceListData != null && playSourceListData.size() > 0) {
                    new BuyTicketPopupWindow(VarietyDetailActivity.this, BuyTicketPopupWindow.PopupWindowType.PlaySource, playSourceListData);
                }
                break;
            case R.id.headBar_leftButton:
                finish();
                break;
            case R.id.headBar_button_right2:
                // Uses the share fields filled in initShareData; the share button stays disabled
                // until the detail has loaded.
                new SharePopupWindow(VarietyDetailActivity.this).setShareData(title, titleUrl, shareText, imageUrl, weiboShareText);
                break;
            case R.id.headBar_button_right1://点击收藏
                // Chooses between cancelling and adding the favorite from the current local state.
                if (isCellect) {
                    deleteCollectionRequest();
                } else {
                    collectionRequest();
                }
                break;
            case R.id.btn_act_movie_detail_wish_look://想看
                // Once "want to see" has been marked, further taps do nothing.
                if (!isClickedLook) {
                    clickedWantLook();
                }
                break;
            case R.id.btn_act_movie_detail_looked:
                // Switches the "seen" icon, then opens the comment editor.
                UIUtils.setDrawableLeft(mBtnLooked, R.drawable.movie_wish_looked_clicked);
                openFeedbackAct();
                break;
            case R.id.view_act_movie_detail_mycomments:
                // Comment editing requires a login; otherwise the login dialog is opened instead.
                if (!SPUtils.isLogin(VarietyDetailActivity.this)) {
                    openActivity(LoginDialogActivity.class);
                } else {
                    openFeedbackAct();
                }
                break;
            case R.id.view_act_movie_detail_netizencomments:
                if (filmBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("film_id", filmId);
                    // The comment list screen receives the item id and type 2, the same type code
                    // passed to the comment editor.
                    bundle.putInt("type", 2);
                    openActivity(FilmCommentsListActivity.class, bundle);
                }
                break;
            case R.id.tv_ui_film_detail_loading: {
                // The loading view retries only while it shows the error tip; the text is reset to
                // the loading string before re-requesting, so a second tap is ignored until
                // another failure.
                if (loadingView.getText().equals(UIUtils.getString(R.string.view_load_error_tip))) {
                    loadingView.setText(UIUtils.getString(R.string.loading));
                    requestContent();
                }
            }
            break;
            case R.id.tv_act_movie_detail_no_comments:
                // The same retry pattern for the hot-comments area: only the error-tip text
                // triggers a reload of the list.
                if (viewNoComments.getText().equals(UIUtils.getString(R.string.view_load_error_tip))) {
                    viewNoComments.setText("加载中...");
                    getCommentsList();
                }
                break;
            case R.id.btn_act_movie_detail_more_comments:
                if (filmBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("film_id", filmId);
                    bundle.putInt("type", 2);
                    openActivity(FilmCommentsListActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Opens the comment editor with type 2, the current title, comment text and like status; the
     * result returns to onActivityResult under REQUEST_CODE.
     */
    private void openFeedbackAct() {
        FilmEditCommentActivity.openFeedbackAct1(2, VarietyDetailActivity.this,
                mMovieTitle, mMyCommentsContent, mMyCommentsStatus, REQUEST_CODE, filmId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with extras is applied; it carries the new like status under
        // "isLike" and the text under "content".
        if (resultCode == RESULT_OK) {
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
     * Stores the comment and status, then shows "不喜欢" for status "0" and "喜欢" for "1"; any other
     * status leaves the label as it was.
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
        mTvMyComments.setText("" + commentsContent);

        // Only a post made when the user had no earlier comment bumps the count, and always from
        // filmBean's original total. For example, 12 becomes 13, and a second post in the same
        // session still shows 13.
        if (isPost && isAddComment && !StringUtils.isNullEmpty(commentsContent) && filmBean != null) {
            tvCommentsCount.setText((filmBean.getCommentsNum() + 1) + "");
        }
    }

    /**
     * Fills the page from filmBean, so it must run only after LoadDataTask has stored a non-null
     * bean. It starts by leaving the loading state.
     */
    private void setFilmAbout() {
        isLoadSuccess(false);
        // For example, 3 sources shows "3个播放源"; 0 hides the row with INVISIBLE, which keeps its
        // space in the layout.
        if (filmBean.getPlaySourceNum() > 0) {
            mViewPlaySource.setVisibility(View.VISIBLE);
            tvPlaySourceCount.setText(filmBean.getPlaySourceNum() + "个播放源");
        } else {
            mViewPlaySource.setVisibility(View.INVISIBLE);
        }

        mBtnWishLook.setText(filmBean.getWantNum() + "人想看");
        tvCommentsCount.setText(filmBean.getCommentsNum() + "");

        //主持人，类型，地区，更新至
        String strPerformer = filmBean.getActorsName();
        String strFilmType = filmBean.getType();
        String strDuration = filmBean.getAddr();
        String strRelease = filmBean.getUpdateContent();
        String strIntroduction2 = filmBean.getInformation();

        ArrayList<CommentTextEntity> mData = new ArrayList<>();
        // Titles and contents are paired by index, and each row's id is that index as a string,
        // "0" to "3".
        String[] title_s = {"主持人:", "类型:", "地区:", "更新至:"};
        String[] content_s = {strPerformer, strFilmType, strDuration, strRelease};
        for (int i = 0; i < title_s.length; i++) {
            CommentTextEntity entity = new CommentTextEntity();
            entity.setId(i + "");
            entity.setTitle(title_s[i]);
            entity.setContent(content_s[i]);
            mData.add(entity);
        }
        _infoLv.setAdapter(new CommentDetailTopItemAdapter(VarietyDetailActivity.this, mData));

        Spanned text2 = Html.fromHtml(strIntroduction2);
        detail_text2.setText(text2);
        ViewTreeObserver vto = detail_text2.getViewTreeObserver();
        // On the first draw the real line count is known. More than four lines clamps the text to
        // three and arms the expand toggle. Four or fewer hides the toggle. For example, six lines
        // shows three; four lines stays whole. Returning true lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMesure) {
                    textLines = detail_text2.getLineCount();
                    if (textLines > 4) {
                        detail_text2.setMaxLines(3);
                        text_status = 0;
                    } else {
                        status_text.setVisibility(View.GONE);
                    }
                    hasMesure = true;
                }
                return true;
            }
        });

        String myCommentContent = filmBean.getMyComment();
        String likeStatus = filmBean.getLikeStatus();
        // Passes isPost false, so loading an existing comment never changes the comment count.
        updateMyComments(likeStatus, myCommentContent, false);

        // An empty or null existing comment means the next post is a new comment, which later
        // bumps the count.
        if (!StringUtils.isNullEmpty(myCommentContent)) {
            isAddComment = false;
        } else {
            isAddComment = true;
        }

        options = ImageUtil.getListOptions();

        // The host section title is shown only when there is at least one host; the grid is
        // configured only in that case.
        if (filmBean.getFilmPuppets() != null && filmBean.getFilmPuppets().size() > 0) {
            tvFilmMaker.setVisibility(View.VISIBLE);
            setFilmMakerAdapter(filmBean.getFilmPuppets().size());
        } else {
            tvFilmMaker.setVisibility(View.GONE);
        }
    }

    /**
     * 主持人的gridview的adapter设置方法
     */
    private void setFilmMakerAdapter(int size) {
        // 计算每个item的宽度
        int itemWidth = DensityUtils.dp2px(this, 97);
        // 以item的宽得出gridview的宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gvWidth = (int) (size * (itemWidth + 4 * density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gvWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gvMovieFilmMaker.setLayoutParams(params);
        gvMovieFilmMaker.setColumnWidth(itemWidth);
        gvMovieFilmMaker.setHorizontalSpacing(5);
        // NO_STRETCH keeps every column at exactly itemWidth instead of spreading the columns over
        // the grid width.
        gvMovieFilmMaker.setStretchMode(GridView.NO_STRETCH);
        gvMovieFilmMaker.setNumColumns(size);
        MovieFilmMakerAdapter movieFilmMakerAdapter = new MovieFilmMakerAdapter(this, 1, filmBean.getFilmPuppets());
        gvMovieFilmMaker.setAdapter(movieFilmMakerAdapter);
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == _vScrollView) {
            ToolForGe.updateAlpha(_titleBarView, y);
        }
    }

    /**
     * Share payload, filled once in initShareData and read by the share button handler.
     */
    private String title = null;
    private String titleUrl = null;
    private String imageUrl = null;
    private String shareText = null;
    private String weiboShareText = null;

    /**
     * Builds the share text from the introduction with HTML tags stripped and "&nbsp;" removed,
     * cut to at most 50 characters. A 120-character text keeps its first 50; a 30-character text
     * is kept whole. The short-post text joins a fixed prefix, the title and the share url.
     */
    private void initShareData() {
        title = filmBean.getName();
        titleUrl = filmBean.getShareUrl();
        String strInformation = HtmlRegexpUtil.filterHtml(filmBean.getInformation()).replaceAll("&nbsp;", "");
        shareText = strInformation.substring(0, strInformation.length() <= 50 ? strInformation.length() : 50);
        imageUrl = filmBean.getPicUrl();
        weiboShareText = "综艺节目 " + title + "!" + titleUrl;
    }

    /**
     * Status 1 marks "want to see" with the theme color; any other value restores the normal icon
     * and color and allows the button to be tapped again.
     */
    private void setUserWantStatus(int mWantStatus) {
        if (mWantStatus == 1) {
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
     * Status 1 shows the filled favorite icon; any other value shows the normal one. isCellect is
     * kept in step so the next tap picks the right request.
     */
    private void setUserCollectionStatus(int mCollectionStatus) {
        if (mCollectionStatus == 1) {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_clicked);
            isCellect = true;
        } else {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_normal);
            isCellect = false;
        }
    }

    /**
     * A logged-in user gets the access-token string from LoginHelper appended to the query. The
     * identity "VARIETY_DETAIL_" + filmId is what both callbacks compare against.
     */
    private void requestContent() {
        if (SPUtils.isLogin(this)) {
            String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
            requestData("https://app.example/entertainmentremit/app/v1.1.0/varietys/varietyDetail?vid=" + filmId + accessToken, "VARIETY_DETAIL_" + filmId, true);
            Logger.e("---------------https://app.example/entertainmentremit/app/v1.1.0/varietys/varietyDetail?vid=" + filmId);
        } else {
            requestData("https://app.example/entertainmentremit/app/v1.1.0/varietys/varietyDetail?vid=" + filmId, "VARIETY_DETAIL_" + filmId, true);
        }
    }

    /**
     * Identity strings used to route callbacks; requestCode2 is reassigned with filmId appended in
     * getClickedWantLook before it is sent.
     */
    private String requestCode1 = "clicked_wantlook";
    private String requestCode2 = "get_wantlook_status";
    private String requestCode3 = "postMyComment_" + filmId;
    private String requestCode4 = "getMoviesHotComments";

    private void getCommentsList() {
        // The access token is always appended here, with no login check, unlike requestContent.
        String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);//注意加上accessToken
        requestData("https://app.example/entertainmentremit/app/v1.1.0/varietys/hotVarietyComment?vid=" + filmId + accessToken, requestCode4, false);//热门短评
    }

    private void requestPlaySourceList() {
        requestData("https://app.example/entertainmentremit/app/v1.1.0/varietys/varietysouce?vid=" + filmId, "requestPlaySource" + filmId, true);
    }

    /**
     * Optimistic update: the flag, icon, color and the count (wantNum + 1, e.g. 20 becomes
     * "21人想看") change before the server replies. The failure callback restores both the status and
     * the original count.
     */
    private void clickedWantLook() {
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            isClickedLook = true;
            UIUtils.setDrawableLeft(mBtnWishLook, R.drawable.movie_wish_look_clicked);
            if (filmBean != null) {
                mBtnWishLook.setText((filmBean.getWantNum() + 1) + "人想看");
            }
            mBtnWishLook.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
            hasTokenRequest("https://app.example/entertainmentremit/app/v1.1.0/varietys/wantVarietybyuser/", "?varietyId=" + filmId, requestCode1, null);
        }
    }

    /**
     * A logged-out user is simply shown as not having favorited; no request is made.
     */
    private void getStatusRequest() {
        if (!SPUtils.isLogin(this)) {
            setUserCollectionStatus(0);
        } else {
            hasTokenRequest("https://app.example/entertainmentremit/app/v1.1.0/news/collectionbylikestatus/", "?typeId=3&nmsId=" + filmId, "collection_request", null);
        }
    }

    /**
     * A logged-out user is shown the unmarked state; otherwise the server's wantStatus is applied
     * in callBackSuccess.
     */
    private void getClickedWantLook() {
        if (!SPUtils.isLogin(this)) {
            setUserWantStatus(0);
        } else {
            requestCode2 = "get_wantlook_status" + filmId;
            hasTokenRequest("https://app.example/entertainmentremit/app/v1.1.0/varietys/wantVarietystatus/", "?varietyId=" + filmId, requestCode2, null);
        }
    }

    /**
     * The icon, toast and flag switch to "favorited" before the reply; a failed "collection"
     * request reverts the state to 0.
     */
    private void collectionRequest() {
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_clicked);
            AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "收藏成功");
            isCellect = true;
            hasTokenRequest("https://app.example/entertainmentremit/app/v1.1.0/news/collection/", "?typeId=3&nmsId=" + filmId, "collection", null);
        }
    }

    /**
     * The mirror of collectionRequest: the state is cleared first, and a failed "deleteCollection"
     * request restores it to 1.
     */
    private void deleteCollectionRequest() {
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            save_btn.setImageResource(R.drawable.ic_detail_favorite_normal);
            AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "取消收藏");
            isCellect = false;
            hasTokenRequest("https://app.example/entertainmentremit/app/v1.1.0/news/collectioncancel/", "?typeId=3&nmsId=" + filmId, "deleteCollection", null);
        }
    }

    private String commentPraiseCode = "COMMENT_PRAISE_REQUEST";

    /**
     * Sent when the comments adapter posts message 202 with the comment id in arg1; the reply is
     * only logged.
     */
    private void commentPraise(int commentId) {
        hasTokenRequest("https://app.example/entertainmentremit/app/v1.1.0/varietys/varietyClickLike/", "?commentId=" + commentId, commentPraiseCode, null);
    }

    /**
     * Receives the comments adapter's messages. 202 carries a comment id in arg1. 204 carries the
     * anchor view in obj, and the reply target's name, user id and comment id in the data bundle,
     * which go to showPop with type 2.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 202://评论点赞
                    int commentId = msg.arg1;
                    commentPraise(commentId);
                    break;
                case 204://回复跟贴
                    int posiTion = msg.arg1;
                    View view = (View) msg.obj;
                    Bundle bl = msg.getData();
                    String replyerName = bl.getString("content");
                    int userId = bl.getInt("userId");
                    int commentId1 = bl.getInt("commentId");
                    showPop(view, 2, replyerName, userId, commentId1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private void toggle() {
        // Created inside onClick, so it is bound to the main looper and may touch the views.
        Handler mHander = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                int status = msg.what;
                detail_text2.setMaxLines(status);
                detail_text2.postInvalidate();
                if (status == textLines && text_status == 0) {
                    status_text.setText("收起");
                    text_status = 1;
                } else if (status == 3) {
                    text_status = 0;
                    status_text.setText("展开");
                }
            }
        };
        // Interrupting the earlier thread makes its sleep throw, so that thread returns; messages
        // it has already sent are still delivered.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {
            public void run() {
                if (text_status == 0) {// 展开操作
                    int status = MAX;
                    while (status++ <= textLines) {
                        Message msg = new Message();
                        msg.what = status;
                        mHander.sendMessage(msg);
                        try {
                            Thread.sleep(TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } else {// 收起操作
                    int status = textLines;
                    while (status-- > MAX) {
                        Message msg = new Message();
                        msg.what = status;
                        mHander.sendMessage(msg);
                        try {
                            Thread.sleep(TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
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
        if (requestIdentity.equals("VARIETY_DETAIL_" + filmId)) {
            // The detail JSON is parsed off the main thread; the four follow-up requests go out at
            // once, without waiting for the parse.
            new LoadDataTask().execute(jsonObject.toString());
            getCommentsList();
            getClickedWantLook();
            getStatusRequest();

            requestPlaySourceList();
        }
        if (requestIdentity.equals(requestCode1)) {
            CommonJson.instance(VarietyDetailActivity.this).getCode(jsonObject.toString());
        }
        if (requestIdentity.equals(requestCode2)) {
            // Applies the server's want status the same way as setUserWantStatus: 1 is marked,
            // anything else is unmarked.
            int wantStatus = CommonJson.instance(VarietyDetailActivity.this).getIntValue(jsonObject.toString(), "wantStatus");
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
        if (requestIdentity.equals("collection_request")) {
            int collectionStatus = CommonJson.instance(VarietyDetailActivity.this).getIntValue(jsonObject.toString(), "collectionStatus");
            setUserCollectionStatus(collectionStatus);
        }

        if (requestIdentity.equals(requestCode3)) {
            int code = CommonJson.instance(VarietyDetailActivity.this).getCode(jsonObject.toString());
            // A successful post (code 0) of a first comment shows the original count plus one.
            if (code == 0 && isAddComment) {
                tvCommentsCount.setText((filmBean.getCommentsNum() + 1) + "");
            }

        }

        if (requestIdentity.equals(requestCode4)) {
            new LoadHotCommentsDataTask().execute(jsonObject.toString());
        }

        if (requestIdentity.equals("collection")) {
            Logger.e(jsonObject.toString() + "----------综艺--CallBack--收藏请求成功--code = ");
        }
        if (requestIdentity.equals("deleteCollection")) {
            Logger.e(jsonObject.toString() + "----------综艺--CallBack--取消收藏请求成功--code = ");
        }
        if (requestIdentity.equals(commentPraiseCode)) {
            Logger.e(jsonObject.toString() + "----------综艺--CallBack--commentPraiseRequestId评论点赞");
        }

        Logger.e(requestIdentity + "===========" + jsonObject.toString());

        if (requestIdentity.equals("requestPlaySource" + filmId)) {
            // Replaces the play-source list; until this reply arrives the source popup stays
            // closed.
            playSourceListData = FilmDetailJson.instance(VarietyDetailActivity.this).getPlaySourceListData(jsonObject.toString());
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals("VARIETY_DETAIL_" + filmId)) {
            AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据请求失败");
            // Putting the error tip on the loading view is what lets a tap on it retry
            // requestContent.
            loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
        }
        if (requestIdentity.equals(requestCode1)) {
            Logger.e("--------综艺详情-----点击想看接口 请求失败");
            // Rolls back the optimistic "want to see" change, including the count shown without
            // the added one.
            setUserWantStatus(0);
            if (filmBean != null) {
                mBtnWishLook.setText(filmBean.getWantNum() + "人想看");
            }
        }
        if (requestIdentity.equals(requestCode2)) {
            Logger.e("--------综艺详情-----获取是否点击过想看状态 请求失败");
        }
        if (requestIdentity.equals(requestCode3)) {
            Logger.e("--------综艺详情-----提交我的评论 请求失败");
        }
        if (requestIdentity.equals(requestCode4)) {
            Logger.e("--------综艺详情-----获取热门短评列表 请求失败");
            // Shows the error tip in the comments area so a tap can reload the list.
            noHotCommentsDisplay(true);
        }
        if (requestIdentity.equals("collection")) {
            Logger.e("----------综艺--CallBack--收藏请求失败");
            setUserCollectionStatus(0);
        }
        if (requestIdentity.equals("deleteCollection")) {
            Logger.e("----------综艺--CallBack--取消收藏请求失败");
            setUserCollectionStatus(1);
        }
        if (requestIdentity.equals(commentPraiseCode)) {
            Logger.e("----------综艺--CallBack--commentPraiseRequestId评论点赞失败");
        }

        if (requestIdentity.equals("requestPlaySource" + filmId)) {
            Logger.e("----------综艺--CallBack--请求播放源数据失败");
        }
    }

    /**
     * 加载最热短评列表数据
     */
    class LoadHotCommentsDataTask extends AsyncTask<String, Void, List<CommentBean>> {
        @Override
        protected List<CommentBean> doInBackground(String... params) {
            List<CommentBean> mListData = FilmDetailJson.instance(VarietyDetailActivity.this).getHotCommentsJsonList(params[0]);
            return mListData;
        }

        @Override
        protected void onPostExecute(final List<CommentBean> mListData) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadHotComments(mListData);
                }
            });
        }
    }

    /**
     * More than 5 comments shows the "more comments" button; 5 or fewer reveals the bottom spacer
     * instead. For example, 8 shows the button and 3 shows the spacer. A null or empty list shows
     * "无评论".
     */
    private void loadHotComments(List<CommentBean> mListData) {
        if (mListData != null && mListData.size() > 0) {
            if (mListData.size() > 5) {
                btnMoreComments.setVisibility(View.VISIBLE);
            } else {
                findView(R.id.view_act_tv_detail_bottom_height).setVisibility(View.VISIBLE);
            }
            viewNoComments.setVisibility(View.GONE);
            mCommentsAdapter.refreshData(mListData, true);
        } else {
            noHotCommentsDisplay(false);
        }
    }

    /**
     * true shows the load-error tip, which the click handler treats as a retry signal; false shows
     * the plain "无评论" text, which a tap ignores.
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
     * Parses the detail JSON in the background. A null result shows the error tip so the loading
     * view can retry. Otherwise filmBean is stored first, because initShareData and setFilmAbout
     * both read it.
     */
    class LoadDataTask extends AsyncTask<String, Void, FilmDetailBean> {
        @Override
        protected FilmDetailBean doInBackground(String... params) {
            FilmDetailBean mFilmBean = FilmDetailJson.instance(VarietyDetailActivity.this)
                    .readVarietyDetailJson(params[0]);
            return mFilmBean;
        }

        @Override
        protected void onPostExecute(final FilmDetailBean mFilmBean) {
            if (mFilmBean == null) {
                AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据异常");
                loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        filmBean = mFilmBean;
                        initShareData();
                        setFilmAbout();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics tracking; each start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("VarietyDetailPage");
        MobclickAgent.onResume(this);
        // Closes any progress dialog left open by a share started from this page.
        ShareHelper.getInstance().closeProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VarietyDetailPage");
        MobclickAgent.onPause(this);
    }
}
