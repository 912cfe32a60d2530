/*
 * Shows one funny item handed over through the launching Intent: its text, an optional picture or
 * animated GIF, its praise and step counts, and a hot-comments list, all inside a LoadingLayout
 * that switches between loading, content, empty and error states. onCreate builds the views, then
 * initData reads the entity and calls displayView, which fills the screen and posts messages to
 * mHandler. mHandler is the hub that turns message codes into state changes: 1 shows content, 2
 * shows empty, 3 shows error, and 66 attaches the comments adapter. Taps all go through onClick,
 * which keeps the praise, step and collection flags only in memory, and the share button uses the
 * fields prepared in initShareData.
 */
package com.sd.yule.ui.activity.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sd.yule.R;
import com.sd.yule.adapter.HotCommentsAdapter;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.FunnyEntity;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.views.FancyButton;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.views.LoadingLayout;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.TitlePopup;
import com.sd.yule.common.widget.dialog.EditDialog;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.base.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 类描述： 搞笑新闻详情页面
 */

public class FunnyDetailAct extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in initData from the Intent extra; when it stays null the page shows the empty
     * state, and the praise, step and image handlers read it later.
     */
    private FunnyEntity funnyEntity;

    /**
     * Key under which callers must put a Serializable FunnyEntity extra before starting this
     * activity.
     */
    public static String valueKey = "funny_entity";

    private ImageView _btnShare, _btnCollection, _btnMore;


    private TextView _tvNoHotComments, _btnComment;
    private RelativeLayout _readMoreBtn;
    private LinearLayout _hotLayout;
    private ListViewForScrollView _hotComments;


    private LoadingLayout loadingLayout;

    /**
     * Filled by addListViewData before message 66 runs; the adapter built there receives this same
     * list instance.
     */
    ArrayList<CommentBean> hotCommentsList = new ArrayList<CommentBean>();
    private HotCommentsAdapter mHotAdapter;
    private TextView tvContent;
    private GifImageView ivContent;
    AVLoadingIndicatorView avLoadingView;

    private TitlePopup titlePop;

    private FancyButton btnPraise, btnStep;
    /**
     * Once a flag is true, further taps on that button only show a toast; both reset whenever the
     * activity is recreated.
     */
    private boolean click_praise = false, click_step = false;
    /**
     * Collection state starts false and is flipped by each tap on the collection icon.
     */
    private boolean isCellect;
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarDarkMode(true, this);
        HtUtils.initSystemBar(this, HtUtils.HT_STATUSBAR_COLOR);
        setContentView(R.layout.funny_detail);
        // initViews must run first, because initData may call displayView, which writes into the
        // views found there.
        initViews();
        initData();
        initListener();
        initShareData();
    }

    @Override
    protected void onResume() {
        Logger.e("NewsDetailAcitivty", "-->onResume");
        super.onResume();
    }

    private void initViews() {
        _btnMore = (ImageView) findViewById(R.id.btnMore);
        _btnShare = (ImageView) findViewById(R.id.btnShare);
        _btnCollection = (ImageView) findViewById(R.id.btnCollection);
        _btnComment = (TextView) findViewById(R.id.tv_comment);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        _hotLayout = (LinearLayout) findViewById(R.id.hot_comments_layout);
        _tvNoHotComments = (TextView) findViewById(R.id.tv_no_hot_comments);
        _readMoreBtn = (RelativeLayout) findViewById(R.id.read_more_comments_rel);

        _hotComments = (ListViewForScrollView) findViewById(R.id.hot_comments_list);

        avLoadingView = (AVLoadingIndicatorView) findViewById(R.id.av_loading_view);
        tvContent = (TextView) findViewById(R.id.tv_detail_content);
        ivContent = (GifImageView) findViewById(R.id.iv_detail_images);

        btnPraise = (FancyButton) findViewById(R.id.btn_praise);
        btnStep = (FancyButton) findViewById(R.id.btn_step);

        // The popup is sized 100 by 50 dp, converted to pixels for the current screen density.
        titlePop = new TitlePopup(this, DensityUtils.dip2px(this, 100),
                DensityUtils.dip2px(this, 50));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            funnyEntity = (FunnyEntity) intent.getSerializableExtra(valueKey);
            if (funnyEntity != null) {// 有传入的数据则展示，否则显示空页面
                displayView();
            } else {
                // Without the entity extra the empty state is shown after 500 ms; if the Intent
                // itself is null, no message is posted at all.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 500);
            }
        }
    }

    private void displayView() {
        _hotLayout.setVisibility(View.VISIBLE);
        // The comments section starts in its no-comments form and is switched over when message 66
        // is handled.
        isHasComments(false);

        // loading posts a delayed state message (10 or 500 ms); message 66 below is queued with no
        // delay, so the comments list is attached before the content switch happens.
        loading();
        addListViewData();
        mHandler.sendEmptyMessage(66);

        String title = funnyEntity.getTitle();
        String imgUrl = funnyEntity.getPicUrl();
        final int love = funnyEntity.getPraises();
        final int hate = funnyEntity.getSteps();

        tvContent.setText(title.trim());
        if (!StringUtils.isNullEmpty(imgUrl)) {
            ivContent.setVisibility(View.VISIBLE);
            avLoadingView.setVisibility(View.VISIBLE);
            // Any URL containing ".gif" anywhere takes the Glide animated path; every other URL is
            // decoded to a bitmap through Universal Image Loader.
            if (imgUrl.contains(".gif")) {
                // Glide treats Integer.MIN_VALUE as its original-size marker, so the GIF keeps its
                // source dimensions; the SOURCE strategy caches the downloaded data itself.
                Glide.with(this).load(imgUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(ivContent);
                // The spinner is hidden as soon as the GIF request is started, not when the GIF
                // finishes loading.
                avLoadingView.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        avLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A null or zero-height bitmap returns early, which leaves the spinner
                        // visible and the image empty.
                        if (bitmap == null || bitmap.getHeight() < 1) {
                            return;
                        }
                        // The image is fitted to the screen width minus 30 dp, keeping its aspect
                        // ratio, then capped at the screen height. Example: width 1080 px and
                        // density 3 give 990; a 500x2000 bitmap becomes 3960 tall; on a 1920 px
                        // screen that exceeds the cap, so it becomes 480x1920.
                        int viewHeight = ScreenUtils.getScreenHeight(FunnyDetailAct.this);
                        float bmWidth = ScreenUtils.getScreenWidth(FunnyDetailAct.this) - DensityUtils
                                .dip2px(FunnyDetailAct.this, 30);
                        float bmHeight = bitmap.getHeight() * bmWidth / bitmap.getWidth();
                        if (bmHeight > viewHeight) {
                            bmWidth = viewHeight * bmWidth / bmHeight;
                            bmHeight = viewHeight;
                        }
                        // On OutOfMemoryError the code asks for garbage collection and retries the
                        // same resize once, then falls back to ImageUtil.ratio at the same size; a
                        // third failure is only logged and no image is set.
                        try {
                            avLoadingView.setVisibility(View.GONE);
                            ivContent.setImageBitmap(ImageUtil.resizeBitmap(bmWidth, bmHeight, bitmap));
                        } catch (OutOfMemoryError outOfMemoryError) {
                            System.gc();
                            Logger.e("FunnyDetail loadimage error is OutOfMemoryError 0000--" + outOfMemoryError.toString());
                            try {
                                avLoadingView.setVisibility(View.GONE);
                                ivContent.setImageBitmap(ImageUtil.resizeBitmap(bmWidth, bmHeight, bitmap));
                            } catch (OutOfMemoryError error) {
                                System.gc();
                                Logger.e("FunnyDetail loadimage error is OutOfMemoryError 1111--" + error.toString());
                                try {
                                    avLoadingView.setVisibility(View.GONE);
                                    ivContent.setImageBitmap(ImageUtil.ratio(bitmap, bmWidth, bmHeight));
                                } catch (OutOfMemoryError outOfMemoryError1) {
                                    System.gc();
                                    Logger.e("FunnyDetail loadimage error is OutOfMemoryError 2222--" + outOfMemoryError1.toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }

        // Counts are shown as received; onClick later shows these same originals plus one.
        btnPraise.setText("" + love);
        btnStep.setText("" + hate);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        // Retry re-runs loading, which checks the entity and the network again.
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
            }
        });
        // Popup item taps are accepted but have no effect.
        titlePop.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        btnPraise.setOnClickListener(this);
        btnStep.setOnClickListener(this);
        _btnComment.setOnClickListener(this);
        _readMoreBtn.setOnClickListener(this);
        _btnMore.setOnClickListener(this);
        _btnShare.setOnClickListener(this);
        _btnCollection.setOnClickListener(this);
        ivContent.setOnClickListener(this);
    }


    /**
     * 显示内容
     */
    private void loadContentView() {
        loadingLayout.showContent();
    }

    /**
     * 显示加载状态，并按数据和网络情况切换到内容、空或错误页面
     */
    private void loading() {
        // Chooses the next state by delayed message: a null entity gives 2 (empty) after 500 ms, a
        // connected network gives 1 (content) after 10 ms, and no network gives 3 (error) after
        // 500 ms.
        loadingLayout.showLoading();
        if (funnyEntity == null)
            mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 500);
        else {
            if (NetUtils.isConnected(this))
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
            else
                mHandler.sendMessageDelayed(mHandler.obtainMessage(3), 500);
        }
    }


    /**
     * Appends five entries on each call, so calling it twice would double the list; it is called
     * only from displayView.
     */
    private void addListViewData() {
        for (int i = 0; i < 5; i++) {
            CommentBean comments = new CommentBean();
            String url1 = "http://img1.imgtn.bdimg.com/it/u=222816634,1936981053&fm=15&gp=0.jpg";
            comments.setUserAvatar(url1);
            comments.setName("网易网友");
            // Likes grow by three per entry: 10, 13, 16, 19, 22.
            comments.setLikes(i * 3 + 10);
            comments.setIsClicked(0);
            // The integer addition runs before string concatenation, so i = 0 gives "39" followed
            // by the minutes-ago suffix, up to 43 for the last entry.
            comments.setReleaseTime(i + 39 + "分钟前");
            comments.setReleaseContent("不得不提的是，这回安卓更像 iPhone 了。棉花糖系统里，App 的权限有了很大改变。最显著的变化就是应用程序不会只在第一次安装的时候给你发一个神秘的权限请求，而是在需要的时候发送请求，和 iPhone 一样。安卓能把这个功能改进真是令人欣慰。");
            hotCommentsList.add(comments);
        }
    }

    /**
     * Shows either the no-comments text, or the list together with the read-more row, never both.
     */
    private void isHasComments(boolean isHas) {
        if (isHas) {// 有新闻热点评论的时候底部条目才出现
            _tvNoHotComments.setVisibility(View.GONE);
            _readMoreBtn.setVisibility(View.VISIBLE);
            _hotComments.setVisibility(View.VISIBLE);
        } else {
            _tvNoHotComments.setVisibility(View.VISIBLE);
            _readMoreBtn.setVisibility(View.GONE);
            _hotComments.setVisibility(View.GONE);
        }
    }


    /**
     * Built on the UI thread during activity construction, so every message, delayed ones
     * included, is handled on the main thread and may touch views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    loadingLayout.showEmpty();
                    break;
                case 3:
                    loadingLayout.showError();
                    break;
                case 1:
                    loadContentView();
                    break;
                case 66:
                    isHasComments(true);
                    // The adapter receives mHandler so it can post its own messages back into this
                    // switch.
                    mHotAdapter = new HotCommentsAdapter(FunnyDetailAct.this, hotCommentsList,
                            _hotComments, -1, mHandler);
                    _hotComments.setAdapter(mHotAdapter);
                    break;
                case 200:
                    int firstVisibleItem = msg.arg1;
                    int visibleItemCount = msg.arg2;
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Filled by initShareData at the end of onCreate and read only by the share button.
     */
    private String title = null;// 分享标题
    private String titleUrl = null;// 单击标题后的链接
    private String imageUrl = null;// 图片url
    private String shareText = null;// 内容描述

    /**
     * Fixed values that do not depend on funnyEntity.
     */
    private void initShareData() {
        title = "不要说话";
        String songId = "XXX";
        titleUrl = "http://y.qq.com/i/song.html?songid=" + songId
                + "&source=mobileQQ#wechat_redirect";
        imageUrl = "http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg";
        shareText = "专辑名：不想放手歌手名：陈奕迅";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the gallery with the single picture URL; the null check keeps a missing entity
            // from starting it.
            case R.id.iv_detail_images:
                if (funnyEntity != null) {
                    PhotoGalleryActivity.toGallery(this, new String[]{funnyEntity.getPicUrl()});
                }
                break;
            case R.id.btn_praise:
                // Only the button changes: for example a stored count of 7 is shown as 8 in red,
                // and later taps just show a toast.
                if (!click_praise) {
                    btnPraise.setIconResource(R.drawable.ic_funny_praise_selected);
                    btnPraise.setText("" + (funnyEntity.getPraises() + 1));
                    btnPraise.setTextColor(getResources().getColor(R.color.red));
                    click_praise = true;
                } else {
                    AppToast.showShortToast("已经赞过了");
                }
                break;
            case R.id.btn_step:
                // Mirrors the praise branch, using the step count and its own flag.
                if (!click_step) {
                    btnStep.setIconResource(R.drawable.ic_funny_step_selected);
                    btnStep.setText("" + (funnyEntity.getSteps() + 1));
                    btnStep.setTextColor(getResources().getColor(R.color.red));
                    click_step = true;
                } else {
                    AppToast.showShortToast("已经踩过了");
                }
                break;
            case R.id.read_more_comments_rel:// 查看更多评论
                Intent intent = new Intent(this, AllCommentsActivity.class);
                startActivity(intent);
                break;
            case R.id.btnMore:
                titlePop.setAnimationStyle(R.style.reportPopAnimation);
                titlePop.show(v);
                break;
            case R.id.btnShare:
                // A new popup is created on each tap and given the share fields, with an empty
                // string as the last argument.
                SharePopupWindow share = new SharePopupWindow(this);
                share.setShareData(title, titleUrl, shareText,
                        imageUrl, "");
                break;
            case R.id.btnCollection:
                // 收藏
                if (isCellect) {
                    _btnCollection.setImageResource(R.drawable.ic_news_favorite_normal);
                    AppToast.showShortToast(this, "取消收藏!");
                    isCellect = false;
                } else {
                    _btnCollection
                            .setImageResource(R.drawable.ic_news_favorite_normal_clicked);
                    AppToast.showShortToast(this, "收藏成功!");
                    isCellect = true;
                }
                break;
            case R.id.tv_comment:
                // EditDialog is obtained through getInstance, and the text the user enters is
                // delivered to dialogcallback below.
                EditDialog.getInstance().showEditDialog(this, dialogcallback);
                break;
        }
    }



    /**
     * The callback only shows a success toast for whatever text the dialog passes in.
     */
    EditDialog.Dialogcallback dialogcallback = new EditDialog.Dialogcallback() {
        @Override
        public void sendMessage(String string) {
            AppToast.showShortToast("发送成功");
        }


    };
}
