/*
 * Shows the detail screen of one play/entertainment event identified by the "id" extra, and
 * handles favoriting, sharing and ticket buying for it. Startup runs initViews, setListener and
 * initData, and initData sends the detail request. callBackSuccess routes the JSON to
 * LoadDataTask, which parses it off the main thread and then stores playBean and fills the screen
 * through initShareData and setFilmAbout. Favorite state lives in isCellect and is queried after
 * the detail arrives; add and remove update the UI first and callBackFailed reverts it. The
 * description text is measured once after layout, collapsed to MAX lines, and expanded or
 * collapsed by toggle's worker thread feeding line counts to a main-thread handler.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sd.yule.R;
import com.sd.yule.adapter.CommentDetailTopItemAdapter;
import com.sd.yule.bean.CommentTextEntity;
import com.sd.yule.bean.CommonBean;
import com.sd.yule.bean.PlayDetailBean;
import com.sd.yule.common.appinterface.ScrollViewListener;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.BlurUtils;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.HtmlRegexpUtil;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.InnerListview;
import com.sd.yule.common.views.ObservableScrollView;
import com.sd.yule.common.widget.BuyTicketPopupWindow;
import com.sd.yule.common.widget.RoundImageView;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ShareHelper;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.FashionJson;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayDetailAct extends SwipeBackActivity implements View.OnClickListener, ScrollViewListener {
    private TextView tvTitle, tvInfoTitle, tvMinPrice,loadingView;
    private TextView status_text, detail_text2;
    private ImageView back_btn;// 返回按钮
    private ImageButton save_btn, share_btn;
    private RoundImageView ivPlayImage;
    private View _titleBarView, _topView;
    private LinearLayout _headBlankSpace;
    private View mTicketSelection;
    private View mViewPlaySource;
    private ObservableScrollView _vScrollView = null;
    private InnerListview _infoLv;
    List<CommonBean> buyTicketListData = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Starts at 1 and becomes 0 only when the pre-draw measurement collapses the text; toggle
     * reads it to pick the direction and its handler flips it at the end of each animation.
     */
    private int text_status = 1;// 0:收起状态，1：展开状态
    /**
     * Delay in milliseconds that Thread.sleep waits between two steps of the expand/collapse
     * animation.
     */
    private static final int TIME = 5; // 时间
    /**
     * Number of description lines shown while collapsed, and the value the collapse animation
     * stops at.
     */
    private final int MAX = 10; // 最大行数
    /**
     * Keeps the pre-draw measurement of the description to a single run, because the listener
     * stays registered and fires before every draw.
     */
    private boolean hasMesure = false;
    /**
     * Chooses whether a tap on the favorite button adds or removes the favorite.
     */
    private boolean isCellect = false;
    private int mId;
    private String mTitle = null;
    private PlayDetailBean playBean = null;
    /**
     * Full line count of the description as laid out before any maxLines limit; the upper bound of
     * the toggle animation.
     */
    private int textLines;
    /**
     * Animation thread of the latest toggle, kept so a new toggle can interrupt it.
     */
    private Thread thread;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int lines = msg.what;
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HtUtils.initSystemBar(this, R.color.transparent);
        setContentView(R.layout.st_ui_act_play_detail);
        initViews();
        setListener();
        initData();
    }

    private void initViews(){
        _vScrollView = (ObservableScrollView)findViewById(R.id.detail_scrollView);
        _vScrollView.setScrollViewListener(this);
        _titleBarView = findViewById(R.id.detail_headBar);
        ScreenUtils.setTitleBarSpacedHeight(PlayDetailAct.this, findView(R.id.view_detail_head_bar_spaced));
        tvTitle = (TextView)_titleBarView.findViewById(R.id.headBar_title);
        back_btn = (ImageView) _titleBarView.findViewById(R.id.headBar_leftButton);
        ToolForGe.setPressImage(back_btn, R.drawable.white_back_normal, R.drawable.white_back_press);
        save_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right1);
        share_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right2);
        _topView = findViewById(R.id.video_top_view);
        _headBlankSpace = (LinearLayout) _topView.findViewById(R.id.head_blank_space);
        mViewPlaySource = _topView.findViewById(R.id.detail_play_source_view);
        // INVISIBLE rather than GONE, so the source view still takes its space in the top layout.
        mViewPlaySource.setVisibility(View.INVISIBLE);
        ToolForGe.changeH(_headBlankSpace, ScreenUtils.getTopViewSpacedHeight(PlayDetailAct.this));
        ivPlayImage = (RoundImageView)_topView.findViewById(R.id.comment_detail_pic);
        tvInfoTitle = (TextView)_topView.findViewById(R.id.comment_detail_top_title);
        _infoLv = (InnerListview)_topView.findViewById(R.id.comment_detail_listview);
        tvInfoTitle.setVisibility(View.VISIBLE);
        detail_text2 = (TextView) findViewById(R.id.detail_text2);
        status_text = (TextView) findViewById(R.id.status_text);
        status_text.setVisibility(View.INVISIBLE);
        tvMinPrice = (TextView)findViewById(R.id.tv_act_movie_detail_minprice);
        mTicketSelection = findView(R.id.view_act_movie_detail_ticket_selection);
        loadingView = (TextView)findViewById(R.id.tv_ui_play_detail_loading);
        // Puts the screen in loading state: save and share stay disabled until setFilmAbout, so
        // share cannot run while its fields are still null.
        isLoadSuccess(true);
    }

    private void initData(){
        Bundle mBundle = getIntent().getExtras();
        // Without extras mId stays 0 and mTitle null, and the detail request is still sent with id
        // 0.
        if (mBundle!=null){

            mId = mBundle.getInt("id");
            mTitle = mBundle.getString("title");
        }
        loadingView.setVisibility(View.VISIBLE);
        Logger.e("PlayDetailAct-----------------current Id = " + mId);
        // Both titles are left as in the layout when no title was passed.
        if (!StringUtils.isNullEmpty(mTitle)){
            tvTitle.setText(UIUtils.getString(R.string.detail_txt));
            tvInfoTitle.setText(mTitle);
        }
        final Bitmap defaultBitmap = ImageUtil.readBitMap(PlayDetailAct.this, R.drawable.default_tv_image);
        // Posted to the view's queue so the blur runs after the layout set in onCreate is
        // attached; the title bar alpha is then set to 0 so it starts transparent and
        // onScrollChanged fades it in.
        _topView.post(new Runnable() {
            @Override
            public void run() {
                BlurUtils.blurView(PlayDetailAct.this, _topView, defaultBitmap);
                BlurUtils.blurView(PlayDetailAct.this, _titleBarView, defaultBitmap);
                _titleBarView.getBackground().setAlpha(0);
            }
        });
        ivPlayImage.setImageBitmap(defaultBitmap);
        requestDetailData();
    }

    /**
     * The argument means "still loading": true shows the loading label and disables save and
     * share, false hides the label, shows the toggle text and enables the buttons.
     */
    private void isLoadSuccess(boolean isLoading){
        if (isLoading){
            loadingView.setVisibility(View.VISIBLE);
            status_text.setVisibility(View.GONE);
            save_btn.setEnabled(false);
            share_btn.setEnabled(false);
        }else{
            loadingView.setVisibility(View.GONE);
            status_text.setVisibility(View.VISIBLE);
            _vScrollView.setEnabled(true);
            save_btn.setEnabled(true);
            share_btn.setEnabled(true);
        }
    }
    private void setListener(){
        back_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        status_text.setOnClickListener(this);
        mTicketSelection.setOnClickListener(this);
        loadingView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.status_text:
                toggle();
                break;
            case R.id.headBar_leftButton:
                finish();
                break;
            case R.id.headBar_button_right2:
                // Uses the fields filled by initShareData; the share button is enabled only after
                // a successful load.
                new SharePopupWindow(this).setShareData(title, titleUrl, shareText, imageUrl, weiboShareText);
                break;
            case R.id.headBar_button_right1:
                if (isCellect){
                    deleteCollectionRequest();
                }else{
                    collectionRequest();
                }
                break;
            case R.id.view_act_movie_detail_ticket_selection:
                // The ticket popup opens only for a loaded event with status 1 (on sale) and at
                // least one ticket source.
                if (playBean!=null&&playBean.getStatus()==1&&buyTicketListData!=null&&buyTicketListData.size()>0){
                    BuyTicketPopupWindow mBuyTicketPopupWindow = new BuyTicketPopupWindow(this, BuyTicketPopupWindow.PopupWindowType.Buyticket, buyTicketListData);
                }
                break;
            case R.id.tv_ui_play_detail_loading:
                // The label text doubles as state: only the error tip set by a failed request or
                // parse makes a tap retry, so taps while loading do nothing.
                if (loadingView.getText().equals(UIUtils.getString(R.string.view_load_error_tip))){
                    loadingView.setText(UIUtils.getString(R.string.loading));
                    requestDetailData();
                }
                break;
        }
    }

    /**
     * Runs on the main thread once playBean is set; ends the loading state and fills the image,
     * price label, info rows, description and ticket list from the bean.
     */
    private void setFilmAbout(){
        isLoadSuccess(false);
        String mImageUrl = playBean.getPicUrl();
        if (!StringUtils.isNullEmpty(mImageUrl)){
            // Loaded asynchronously; on failure the default bitmap set in initData stays, and on
            // success the blur uses the compressed copy while the round image gets the original
            // bitmap.
            imageLoader.loadImage(mImageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        final Bitmap compressBitmap = BlurUtils.compressBitmap(bitmap, 6);
                        _topView.post(new Runnable() {
                            @Override
                            public void run() {
                                BlurUtils.blurView(PlayDetailAct.this, _topView, compressBitmap);
                                BlurUtils.blurView(PlayDetailAct.this, _titleBarView, compressBitmap);
                                _titleBarView.getBackground().setAlpha(0);
                            }
                        });
                        ivPlayImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        // Status 1 shows the lowest price only when a minimum website is present, otherwise the
        // label keeps its layout text; 2 shows "ended" and every other value shows "not on sale",
        // both in gray.
        int status = playBean.getStatus();
        if (status == 1) {// 售票中
            if (!StringUtils.isNullEmpty(playBean.getMinWebsite())) {
                tvMinPrice.setText(playBean.getMinPrice() + "元起");
                tvMinPrice.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
            }
        } else if (status == 2) {// 已结束
            tvMinPrice.setText("已结束");
            tvMinPrice.setTextColor(UIUtils.getColor(R.color.gray_color));
        }else {//非售票状态
            tvMinPrice.setText("未售出");
            tvMinPrice.setTextColor(UIUtils.getColor(R.color.gray_color));
        }
        // Each missing field is shown as the "none yet" placeholder, so all three rows always have
        // content.
        String strRelease, strAddr, strPrice;
        if (StringUtils.isNullEmpty(playBean.getPremiereData())){
            strRelease = "暂无";
        }else {
            strRelease = playBean.getPremiereData();
        }
        if (StringUtils.isNullEmpty(playBean.getAddr())){
            strAddr = "暂无";
        }else {
            strAddr = playBean.getAddr();
        }
        if (StringUtils.isNullEmpty(playBean.getPriceRange())){
            strPrice = "暂无";
        }else {
            strPrice = playBean.getPriceRange();
        }
        // Builds the three label/content rows with ids "0", "1" and "2" for the info list adapter.
        ArrayList<CommentTextEntity> commentTextEntities = new ArrayList<>();
        String[] title_s = {"时间:", "地点:", "价格:"};
        String[] content_s = {strRelease, strAddr, strPrice};
        for (int i = 0; i < title_s.length; i++) {
            CommentTextEntity commentTextEntity = new CommentTextEntity();
            commentTextEntity.setId(i + "");
            commentTextEntity.setTitle(title_s[i]);
            commentTextEntity.setContent(content_s[i]);
            commentTextEntities.add(commentTextEntity);
        }
        CommentDetailTopItemAdapter commentItemAdapter = new CommentDetailTopItemAdapter(PlayDetailAct.this, commentTextEntities);
       _infoLv.setAdapter(commentItemAdapter);

        String strIntroduction = playBean.getInformation();
        Spanned text = Html.fromHtml(strIntroduction);
        detail_text2.setText(text);
        // Line count is only known after layout, so it is read just before the first draw. With
        // MAX 10, a 12-line text collapses to 10 lines and shows the toggle, while an 11-line text
        // is left whole with the toggle hidden.
        ViewTreeObserver viewTreeObserver = detail_text2.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMesure) {
                    textLines = detail_text2.getLineCount(); // 实际行数
                    if (textLines > MAX + 1) {
                        status_text.setVisibility(View.VISIBLE);
                        detail_text2.setMaxLines(MAX);
                        text_status = 0;
                    } else {
                        status_text.setVisibility(View.GONE);
                    }
                    hasMesure = true;
                }
                return true;
            }
        });
        // Replaced last; the ticket click handler checks this list before opening the popup.
        buyTicketListData = playBean.getTicketsListData();
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == _vScrollView){
            // The scroll offset y drives the title bar's background alpha, so it becomes opaque as
            // the content scrolls under it.
            ToolForGe.updateAlpha(_titleBarView, y);
        }
    }

    /**
     * 分享内容初始化
     */
    private String title;
    private String titleUrl;
    private String imageUrl;
    private String shareText;
    private String weiboShareText;

    /**
     * shareText is the HTML-stripped description cut to at most 50 characters: 120 characters give
     * the first 50, 30 characters are kept whole.
     */
    private void initShareData(){
        title = playBean.getName();
        titleUrl = playBean.getShareUrl();
        String strInformation = HtmlRegexpUtil.filterHtml(playBean.getInformation());
        shareText = strInformation.substring(0, strInformation.length()<=50?strInformation.length():50);
        imageUrl = playBean.getPicUrl();
        weiboShareText = "玩乐活动 " +title+ "!"+titleUrl;
    }

    /**
     * 1 means favorited; any other value, including a failed read, shows the not-favorited icon.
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
     * 玩乐详情数据
     * 请求地址：Host/playhappy/getPlayHapyyDetial?id=
     */
    private void requestDetailData() {
        // The identity embeds mId so callBackSuccess and callBackFailed can match this response by
        // building the same string.
        final String mUrl = "https://app-server.example/entertainmentremit/app/v1.1.0/playhappy/getPlayHapyyDetial?id=" + mId;
        final String callBackIdentity = "PLAY_DETAIL_"+mId;
        requestData(mUrl, callBackIdentity, true);
    }

    /**
     * 收藏状态
     */
    private void getStatusRequest() {
        // Logged-out users always see the not-favorited state and no request is sent.
        if (!SPUtils.isLogin(this)) {
            setUserCollectionStatus(0);
        } else {
            hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/news/collectionbylikestatus/", "?typeId=4&nmsId=" + mId, "collection_request", null);
        }
    }
    /**
     * 用户收藏
     */
    private void collectionRequest() {
        // The icon, toast and flag change before the request; callBackFailed for "collection" sets
        // the state back to 0.
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        }else{
            save_btn.setImageResource(R.drawable.ic_detail_favorite_clicked);
            AppToast.showCustomToast(PlayDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "收藏成功");
            isCellect = true;
            hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/news/collection/","?typeId=4&nmsId=" + mId, "collection", null);
        }

    }
    /**
     * 取消收藏
     */
    private void deleteCollectionRequest() {
        // Same optimistic update as collectionRequest; a failed "deleteCollection" sets the state
        // back to 1.
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        }else{
            save_btn.setImageResource(R.drawable.ic_detail_favorite_normal);
            AppToast.showCustomToast(PlayDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "取消收藏");
            isCellect = false;
            hasTokenRequest("https://app-server.example/entertainmentremit/app/v1.1.0/news/collectioncancel/","?typeId=4&nmsId=" + mId, "deleteCollection", null);
        }
    }

    /**
     * 展开收起
     */
    @SuppressLint("HandlerLeak")
    private void toggle() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int lines = msg.what;
                detail_text2.setMaxLines(lines);
                detail_text2.postInvalidate();
                // With MAX 10 and textLines 14, expanding sends 11 to 15, and the flip to expanded
                // happens at 14; collapsing sends 13 down to 10, and the flip to collapsed happens
                // at 10.
                if (lines == textLines && text_status == 0) {
                    status_text.setText("收起");
                    text_status = 1;
                } else if (lines == MAX) {
                    text_status = 0;
                    status_text.setText("展开");
                }
            }
        };
        // Stops a running animation so two loops don't send opposing line counts; the sleep then
        // throws InterruptedException and the run returns.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {
            @Override
            public void run() {
                // The direction is fixed when the thread starts; text_status only changes when the
                // handler receives the final count.
                if (text_status == 0) { // 展开
                    for (int i = MAX; i <= textLines; i++) {
                        Message message = new Message();
                        message.what = i + 1;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } else { // 收起
                    for (int i = textLines; i > MAX; i--) {
                        Message message = new Message();
                        message.what = i - 1;
                        handler.sendMessage(message);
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
        // Parsing is handed to LoadDataTask, and the favorite status is requested right away
        // without waiting for the parse.
        if (requestIdentity.equals("PLAY_DETAIL_"+mId)) {
            new LoadDataTask().execute(jsonObject.toString());
            getStatusRequest();
        }
        if (requestIdentity.equals("collection_request")) {
            // Reads the integer "collectionStatus" field and applies it through
            // setUserCollectionStatus.
            int collectionStatus = CommonJson.instance(this).getIntValue(jsonObject.toString(), "collectionStatus");
            setUserCollectionStatus(collectionStatus);
        }
        if (requestIdentity.equals("collection")) {
            Logger.e(jsonObject.toString()+"----------玩乐--CallBack--收藏请求成功--code = ");
        }
        if (requestIdentity.equals("deleteCollection")) {
            Logger.e(jsonObject.toString()+"----------玩乐--CallBack--取消收藏请求成功--code = ");
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        // Setting the error tip makes the loading label tappable for a retry in onClick.
        if (requestIdentity.equals("PLAY_DETAIL_"+mId)) {
            AppToast.showCustomToast(PlayDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据请求失败");
            loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
        }
        if (requestIdentity.equals("collection")) {
            Logger.e("----------玩乐--CallBack--收藏请求失败");
            setUserCollectionStatus(0);
        }
        if (requestIdentity.equals("deleteCollection")) {
            Logger.e("----------玩乐--CallBack--取消收藏请求失败");
            setUserCollectionStatus(1);
        }
    }
    /**
     * 数据加载线程
     */
    class LoadDataTask extends AsyncTask<String, Void, PlayDetailBean> {
        @Override
        protected PlayDetailBean doInBackground(String... params) {
            PlayDetailBean mBean = FashionJson.instance(PlayDetailAct.this).readPlayDetailJson(params[0]);
            return mBean;
        }
        @Override
        protected void onPostExecute(final PlayDetailBean mBean) {
            if(mBean == null){
                // On a parse failure a toast is shown and the label shows the error tip so a tap retries.
                AppToast.showCustomToast(PlayDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据异常");
                loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
            }else{
                // The assignment and UI fill go to the next main-loop message; playBean is set
                // first because initShareData and setFilmAbout both read it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        playBean = mBean;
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
        // Page and session analytics start here and end in onPause; closeProgress also clears any
        // progress shown by ShareHelper when the screen returns.
        MobclickAgent.onPageStart("PlayDetailPage");  //统计页面
        MobclickAgent.onResume(this);       //统计时长
        ShareHelper.getInstance().closeProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlayDetailPage");  //统计页面
        MobclickAgent.onPause(this);
    }
}
