/*
 * Shows one film's detail screen: a blurred cover header, cast and info rows, a collapsible
 * synopsis, stills and videos, film makers, hot comments, and actions for favourite, want-to-see,
 * rating, tickets and sharing. Start-up runs initViews, setListener and initData, and initData
 * fires the detail request. The matching success callback parses the JSON on a background task,
 * then fires the follow-up requests for comments, want and favourite status, play sources and
 * tickets. Every response comes back through callBackSuccess or callBackFailed, which tell
 * requests apart by their identity string. The shared filmBean stays null until parsing ends, and
 * click handlers check it before acting.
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
import com.sd.yule.common.manager.CityManager;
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

public class MovieDetailAct extends SwipeBackActivity implements View.OnClickListener, ScrollViewListener {
	/**
	 * Delay in milliseconds between one-line steps of the synopsis expand and collapse animation
	 * in toggle.
	 */
	private static final int TIME = 5;
	private LinearLayout _headBlankSpace;
	private RoundImageView _iv_film;
	private InnerListview _infoLv;
	private TextView detail_text2;
	private ImageButton save_btn, share_btn;
	private ImageView back_btn;
	private TextView status_text;
	private View _topView;
	private int textLines;
	private ObservableScrollView _vScrollView = null;
	private View _titleBarView;
	private IconButton mBtnWishLook;
	/**
	 * The icon is changed on click, and the click opens the comment editor.
	 */
	private IconButton mBtnLooked;//我看过

	private TextView tvPlaySourceCount;
	private View mViewPlaySource;

	private TextView tvMinPrice;
	private TextView mMyCommentsResult;
	private TextView mTvMyComments;

	private View mMyComments;
	private View mNetizenComments;

	/**
	 * Replaced wholesale when the play-source response arrives; the popup only opens when the list
	 * is non-empty.
	 */
	List<CommonBean> playSourceListData = new ArrayList<>();
	List<CommonBean> buyTicketListData = new ArrayList<>();

	TvCommentsAdapter mCommentsAdapter;

	private View mTicketSelection;
	
	private boolean isClickedLook = false;
	/**
	 * 1 means the synopsis is shown in full or needs no clamping, and 0 means it is clamped to MAX
	 * lines; onPreDraw and the toggle handler switch it.
	 */
	private int text_status = 1;
	/**
	 * Lines the synopsis shows while collapsed; it is clamped only when it runs longer than MAX +
	 * 1 lines.
	 */
	private final int MAX = 3;
	/**
	 * Guards the one-time line count in onPreDraw, because the pre-draw listener stays registered
	 * and fires before every frame.
	 */
	private boolean hasMesure = false;
	private int filmId;// 如从电影列表的Tab中获得该id,可通过intent携带参数值
	private UIButton btnMoreComments;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private TextView viewNoComments;

	private View mMovieVideos;//获取电影的视频图片信息
	private View mMovieStills;//获取电影的图片信息
	private TextView mVideosNum;
	private TextView mStillsNum;
	private ImageView mVideoImg;
	private ImageView mStillsImg;
	/**
	 * Mirrors the favourite icon; the save button reads it to choose between adding and removing.
	 */
	private boolean isCellect = false;
	private String image_url = null;
	private String mMovieTitle=null;
	private FilmDetailBean filmBean = null;

	private TextView loadingView;
	/**
	 * Set from the "isShowTicketView" extra; only when true is the ticket row made visible.
	 */
	private boolean isShowTicketView=false;
	
	
	private String mMyCommentsContent=null;
	
	/**
	 * Empty until a rating is known; "0" is dislike and "1" is like, as handled in
	 * updateMyComments.
	 */
	private String mMyCommentsStatus="";
	/* -----------电影制片人信息-----------------------*/
	private GridViewForScrollView gvMovieFilmMaker;
	private TextView tvFilmMaker;
	/**
	 * True when the user had no comment at load time, so a newly posted comment should raise the
	 * shown comment count by one.
	 */
	private boolean isAddComment;
	/**
	 * Request code for the comment editor; onActivityResult matches it to read the returned rating
	 * and text.
	 */
	final int REQUEST_CODE=111;
	/**
	 * Receives messages from the hot-comments adapter, which is given this handler in initData,
	 * and turns them into praise requests or popups.
	 */
	Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 202: {
				// 评论点赞
				int commentId=msg.arg1;
				commentPraise(commentId);
				break;
			}
			case 204: {
				// 评论条目点击
				int ismenu = msg.arg1;
				// obj is the view the popup is anchored to, and the Bundle carries the comment
				// text, its author id and the comment id.
				View view = (View) msg.obj;
				Bundle mBundle=msg.getData();
				String content = mBundle.getString("content");
				int userId=mBundle.getInt("userId");
				int commentId=mBundle.getInt("commentId");
				showPop(view, 0, content,userId,commentId);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system bar is set up before setContentView, and initViews must run before
		// setListener and initData because both use the views it finds.
		HtUtils.initSystemBar(this, R.color.transparent);
		setContentView(R.layout.ht_ui_film_detail);
		initViews();
		setListener();
		initData();
	}

	private void initViews() {
		//滑动的scrollview
		_vScrollView = (ObservableScrollView) findViewById(R.id.detail_scrollView);
		_vScrollView.setScrollViewListener(this);

		_titleBarView = findViewById(R.id.detail_headBar);
		// Spacer height comes from ScreenUtils so the content starts below the title bar.
		ScreenUtils.setTitleBarSpacedHeight(this, findView(R.id.view_detail_head_bar_spaced));

		tvTitle = (TextView) _titleBarView.findViewById(R.id.headBar_title);
		back_btn = (ImageView) _titleBarView.findViewById(R.id.headBar_leftButton);
		ToolForGe.setPressImage(back_btn, R.drawable.white_back_normal, R.drawable.white_back_press);
		save_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right1);
		share_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right2);


		_topView = findViewById(R.id.video_top_view);
		_headBlankSpace = (LinearLayout) _topView.findViewById(R.id.head_blank_space);
		mViewPlaySource = _topView.findViewById(R.id.detail_play_source_view);

		// Sizes the blank area at the top of the header by the same helper used for the title-bar
		// spacer.
		ToolForGe.changeH(_headBlankSpace, ScreenUtils.getTopViewSpacedHeight(this));
		_iv_film = (RoundImageView) _topView.findViewById(R.id.comment_detail_pic);

		_infoLv = (InnerListview) _topView.findViewById(R.id.comment_detail_listview);
		detail_text2 = (TextView) findViewById(R.id.detail_text2);
		status_text = (TextView) findViewById(R.id.status_text);

		mBtnWishLook = (IconButton) findView(R.id.btn_act_movie_detail_wish_look);
		mBtnLooked = (IconButton) findView(R.id.btn_act_movie_detail_looked);
		tvPlaySourceCount = (TextView) findViewById(R.id.tv_detail_play_source_count);
		tvCommentsCount = (TextView) findViewById(R.id.atv_ct_movie_detail_commments_count);
		tvMinPrice = (TextView) findViewById(R.id.tv_act_movie_detail_minprice);
		mTicketSelection = findView(R.id.view_act_movie_detail_ticket_selection);
		// Hidden by default; initData shows it only when the launching intent asks for it.
		mTicketSelection.setVisibility(View.GONE);

		mMyComments = findView(R.id.view_act_movie_detail_mycomments);
		mMyCommentsResult = (TextView) findView(R.id.tv_act_movie_detail_mycomments_result);
		mTvMyComments = (TextView) findView(R.id.tv_act_movie_detail_mycomments);
		mNetizenComments = findView(R.id.view_act_movie_detail_netizencomments);
		
		/* -----------电影制片人信息-----------------------*/
		tvFilmMaker=(TextView) findViewById(R.id.tv_act_movie_detail_filmmaker);
		gvMovieFilmMaker=(GridViewForScrollView)findViewById(R.id.gv_act_movie_detail_filmmaker);
		
		mMovieVideos = findView(R.id.view_act_movie_detail_videos);
		mVideosNum = (TextView) findView(R.id.tv_act_movie_detail_videos);
		mVideoImg = (ImageView) findView(R.id.iv_act_movie_detail_videos);

		mMovieStills = findView(R.id.view_act_movie_detail_stills);
		mStillsNum = (TextView) findView(R.id.tv_act_movie_detail_stills);

		mStillsImg = (ImageView) findView(R.id.iv_act_movie_detail_stills);

		int screenW = ScreenUtils.getScreenWidth(this);

		// Splits the width left after a 37.5dp margin four to three between the video and stills
		// tiles; for example, 700px left gives 400px and 300px.
		int toatalW = screenW - DensityUtils.dp2px(this, 75F / 2);
		ToolForGe.changeW(mMovieVideos, toatalW * 4 / 7);
		ToolForGe.changeW(mMovieStills, toatalW * 3 / 7);


		lvHotComments =  (ListViewForScrollView)findViewById(R.id.lv_act_movie_detail_hot_comments);
		viewNoComments = (TextView) findViewById(R.id.tv_act_movie_detail_no_comments);

		btnMoreComments = (UIButton) findView(R.id.btn_act_movie_detail_more_comments);
		loadingView = (TextView) findViewById(R.id.tv_ui_film_detail_loading);
		// Starts in the loading state so nothing can be tapped or scrolled before the detail data
		// arrives.
		isLoadSuccess(true);

	}
	/**
	 * Switches the screen between loading and loaded: true shows the loading text and disables
	 * every action, while false hides it and enables them again.
	 */
	private void isLoadSuccess(boolean isLoading){
		if(isLoading){
			loadingView.setVisibility(View.VISIBLE);
			status_text.setVisibility(View.GONE);
			// Returning true consumes every touch, so the scroll view cannot scroll while loading.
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
			mTicketSelection.setEnabled(false);
			mMyComments.setEnabled(false);
			mNetizenComments.setEnabled(false);
		}else{
			loadingView.setVisibility(View.GONE);
			status_text.setVisibility(View.VISIBLE);
			// Returning false hands touches back to the scroll view's normal handling.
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
			mTicketSelection.setEnabled(true);
			mMyComments.setEnabled(true);
			mNetizenComments.setEnabled(true);
		}
	}
	private void initData() {
		// Extras are optional; without them filmId stays 0 and the title and cover URL stay null.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			filmId = mBundle.getInt("id");
			image_url = mBundle.getString("url");
			mMovieTitle=mBundle.getString("title");
			isShowTicketView=mBundle.getBoolean("isShowTicketView",false);
		}
		if(isShowTicketView){
			mTicketSelection.setVisibility(View.VISIBLE);
		}
		Logger.e("MovieDetailAct-----------------current filmId = " + filmId);
		if(!StringUtils.isNullEmpty(mMovieTitle)){
			tvTitle.setText(mMovieTitle);
		}
		// A default cover is blurred into the header first, so the header is never blank while the
		// real cover loads or if it fails.
		final Bitmap defaultBitmap=ImageUtil.readBitMap(this, R.drawable.default_tv_image);
		_topView.post(new Runnable() {
			public void run() {
				BlurUtils.blurView(MovieDetailAct.this, _topView, defaultBitmap);
				BlurUtils.blurView(MovieDetailAct.this, _titleBarView, defaultBitmap);
				// Alpha is reset to 0 after each blur so the title bar starts see-through;
				// onScrollChanged raises it as the page scrolls.
				_titleBarView.getBackground().setAlpha(0);
			}
		});
		_iv_film.setImageBitmap(defaultBitmap);
		if(!StringUtils.isNullEmpty(image_url)){
		   // Only a successful load replaces the default cover; failed and cancelled loads keep
		   // it.
		   imageLoader.loadImage(image_url, new ImageLoadingListener() {

			public void onLoadingStarted(String imageUri, View view) {
			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
				if(bitmap!=null){
					_topView.post(new Runnable() {
						public void run() {
							BlurUtils.blurView(MovieDetailAct.this, _topView, bitmap);
							BlurUtils.blurView(MovieDetailAct.this, _titleBarView, bitmap);
							_titleBarView.getBackground().setAlpha(0);
						}
					});
					_iv_film.setImageBitmap(bitmap);
					// Kept for the share popup; it stays null when no cover was loaded.
					weiboShareBitmap = bitmap;
				}
			}

			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		}

		// The adapter starts with no data and is filled by LoadHotCommentsDataTask; it also gets
		// mHandler to report praise and item clicks.
		mCommentsAdapter = new TvCommentsAdapter(this, null, lvHotComments,mHandler);
		lvHotComments.setAdapter(mCommentsAdapter);
		// Focus is removed from the list so it does not take focus inside the scroll view.
		lvHotComments.setFocusable(false);
		lvHotComments.clearFocus();
		// The detail request is sent last, once the views and adapter it fills are ready.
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
		mTicketSelection.setOnClickListener(this);
		mMyComments.setOnClickListener(this);
		mNetizenComments.setOnClickListener(this);

		mMovieVideos.setOnClickListener(this);
		mMovieStills.setOnClickListener(this);
		
		viewNoComments.setOnClickListener(this);
		btnMoreComments.setOnClickListener(this);
		loadingView.setOnClickListener(this);
		
		// The listener is set but does nothing on item click.
		gvMovieFilmMaker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		/*-------------电影简介收起展开--------------------*/
		case R.id.status_text:
			toggle();
			break;
		case R.id.detail_play_source_view:
			// Opens the play-source popup only after the detail and a non-empty source list have
			// both arrived.
			if (filmBean != null && playSourceListData!=null && playSourceListData.size()>0) {
				new BuyTicketPopupWindow(this,BuyTicketPopupWindow.PopupWindowType.PlaySource,playSourceListData);
			}
			break;
		case R.id.headBar_leftButton:
			finish();
			break;
		case R.id.headBar_button_right2:
			// Share fields come from initShareData, and the Weibo bitmap is the loaded cover or
			// null.
			new SharePopupWindow(this).setShareData(title, titleUrl, shareText, imageUrl, weiboShareText,weiboShareBitmap);
			break;
		case R.id.headBar_button_right1:
			// isCellect picks removal or addition; both update the icon before the request
			// returns.
			if (isCellect) {
				deleteCollectionRequest();
			} else {
				collectionRequest();
			}
			break;
		case R.id.btn_act_movie_detail_wish_look:
			// isClickedLook blocks a second want-to-see request once the user has marked the film.
			if (!isClickedLook) {
				clickedWantLook();
			}
			break;
		case R.id.btn_act_movie_detail_looked:
			UIUtils.setDrawableLeft(mBtnLooked,R.drawable.movie_wish_looked_clicked);
			
			openFeedbackAct();
			
			break;
		case R.id.view_act_movie_detail_ticket_selection:
			if (buyTicketListData!=null && buyTicketListData.size()>0) {
				new BuyTicketPopupWindow(this,BuyTicketPopupWindow.PopupWindowType.Buyticket,buyTicketListData);
			}
			break;
		case R.id.view_act_movie_detail_mycomments:
             // Rating needs a login, so logged-out users get the login dialog and the editor is
             // not opened.
             if(!SPUtils.isLogin(this)){
            	 openActivity(LoginDialogActivity.class);
            	 return ;
             }
             openFeedbackAct();
			break;
		case R.id.view_act_movie_detail_netizencomments:
			if (filmBean != null) {
				Bundle bundle=new Bundle();
				bundle.putInt("film_id", filmId);
				bundle.putInt("type", 0);
				openActivity(FilmCommentsListActivity.class, bundle);;
			}
			break;
		case R.id.tv_ui_film_detail_loading:
			// The retry only fires while the text shows the load-error tip, so taps during loading
			// do nothing.
			if(loadingView.getText().equals(UIUtils.getString(R.string.view_load_error_tip))){
				loadingView.setText(UIUtils.getString(R.string.loading));
				requestContent();
			}
			break;
		case R.id.view_act_movie_detail_videos:
			// Videos open the grid screen with type 1 and stills with type 0, and each only when
			// the film has at least one item.
			if (filmBean != null && filmBean.getStageVideoCount()>0) {
				Bundle bundle=new Bundle();
				bundle.putString("pageTitle", "视频列表");
				bundle.putInt("id", filmId);
				bundle.putInt("type", 1);
				openActivity(TvVideosGridAct.class, bundle);
			}
			break;
		case R.id.view_act_movie_detail_stills:
			if (filmBean!=null && filmBean.getStagePicsCount()>0) {
				Bundle bundle=new Bundle();
				bundle.putString("pageTitle", "图片("+filmBean.getStagePicsCount()+"张)");
				bundle.putInt("id", filmId);
				bundle.putInt("type", 0);
				openActivity(TvPhotosGridAct.class, bundle);
			}
			break;
		case R.id.tv_act_movie_detail_no_comments:
			// Same retry pattern as the loading view: only the error text allows reloading the hot
			// comments.
			if(viewNoComments.getText().equals(UIUtils.getString(R.string.view_load_error_tip))){
				viewNoComments.setText("加载中...");
				getCommentsList();
			}
			break;
		case R.id.btn_act_movie_detail_more_comments:
			if(filmBean!=null){
				Bundle bundle=new Bundle();
				bundle.putInt("film_id", filmId);
				bundle.putInt("type", 0);
				openActivity(FilmCommentsListActivity.class, bundle);
			}
			break;
		}
	}

	private void openFeedbackAct() {
		// Passes the current rating and text so the editor opens prefilled, with REQUEST_CODE so
		// the result returns to onActivityResult.
		FilmEditCommentActivity.openFeedbackAct1(0, this, mMovieTitle, mMyCommentsContent, mMyCommentsStatus, REQUEST_CODE,filmId);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed edits leave the shown comment unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE:
				if(data!=null && data.getExtras()!=null){
					String myCommentsStatus=data.getExtras().getString("isLike");
					String commentsContent=data.getExtras().getString("content");
					// isPost true lets updateMyComments raise the comment count for a first
					// comment.
					updateMyComments(myCommentsStatus, commentsContent,true);
				}
				break;
			}
		}
	}
	private void updateMyComments(String myCommentsStatus,String commentsContent,boolean isPost){
		//更新我的评论结果
		mMyCommentsStatus=myCommentsStatus;
		mMyCommentsContent=commentsContent;
		// Only "0" and "1" change the result label and icon; any other status keeps what was
		// shown.
		if(myCommentsStatus.equals("0")){//不喜欢
			mMyCommentsResult.setText("不喜欢");
			UIUtils.setDrawableLeftRight(mMyCommentsResult,R.drawable.ic_movie_hate,R.drawable.next_arrow);
		}else if(myCommentsStatus.equals("1")){//喜欢
			mMyCommentsResult.setText("喜欢");
			UIUtils.setDrawableLeftRight(mMyCommentsResult,R.drawable.ic_movie_like,R.drawable.next_arrow);
		}
		mTvMyComments.setText(""+commentsContent);
		// Counts from the loaded total, so a first post with 12 comments shows 13, and later edits
		// still show 13, not 14.
		if(isPost && isAddComment && !StringUtils.isNullEmpty(commentsContent) && filmBean!=null){
			tvCommentsCount.setText("" + (filmBean.getCommentsNum() + 1));
		}
	}
	private TextView tvCommentsCount;

	private void setFilmAbout() {
		// Unlocks the screen first, then fills every section from filmBean, so filmBean must be
		// set before this is called.
		isLoadSuccess(false);
		//播放源
		if (filmBean.getPlaySourceNum() > 0) {
			mViewPlaySource.setVisibility(View.VISIBLE);
			tvPlaySourceCount.setText(filmBean.getPlaySourceNum() + "个播放源");
		}else {
			mViewPlaySource.setVisibility(View.INVISIBLE);
		}
		
		// A cheapest website name means tickets exist; the label then shows site and minimum price
		// in the theme color, otherwise a gray no-tickets label.
		if(!StringUtils.isNullEmpty(filmBean.getMinWebsite())){
			tvMinPrice.setText(filmBean.getMinWebsite()+"最低"+filmBean.getMinPrice()+"元起");
			tvMinPrice.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
		}else{
			tvMinPrice.setText("暂无票源");
			tvMinPrice.setTextColor(UIUtils.getColor(R.color.gray_color));
		}
		mBtnWishLook.setText(filmBean.getWantNum()+"人想看");
		tvCommentsCount.setText("" + filmBean.getCommentsNum());
		mVideosNum.setText(filmBean.getStageVideoCount() + "个视频");
		mStillsNum.setText(filmBean.getStagePicsCount() + "张图片");

		String strDirector = filmBean.getDirectorName();
		String strPerformer = filmBean.getActorsName();
		String strFilmType = filmBean.getType();
		String strDuration = filmBean.getTimeLength();
		String strRelease = filmBean.getPremiereData();
		String strIntroduction2 = filmBean.getInformation();
		String video_picUrl = filmBean.getStageVideoPic();
		String pic_picUrl = filmBean.getStagePicUrl();
		ArrayList<CommentTextEntity> commentTextEntities = new ArrayList<CommentTextEntity>();
		// Titles and contents line up by index, and each row gets its index as its id.
		String[] title_s = { "导演:", "演员:", "类型:", "片长:", "上映时间:" };
		String[] content_s = { strDirector, strPerformer, strFilmType, strDuration, strRelease };
		for (int i = 0; i < title_s.length; i++) {
			CommentTextEntity commentTextEntity=new CommentTextEntity();
			commentTextEntity.setId(i+"");
			commentTextEntity.setTitle(title_s[i]);
			commentTextEntity.setContent(content_s[i]);
			commentTextEntities.add(commentTextEntity);
		}
		_infoLv.setAdapter(new CommentDetailTopItemAdapter(this, commentTextEntities));
		// The synopsis is HTML, so it is rendered as styled text.
		Spanned text = Html.fromHtml(strIntroduction2);
		detail_text2.setText(text);
		
		ViewTreeObserver viewTreeObserver = detail_text2.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				// Runs once, after the text is laid out, so getLineCount is valid; a 6-line
				// synopsis is clamped to 3 with the toggle kept, while a 4-line one stays whole
				// and the toggle is hidden.
				if (!hasMesure) {
					textLines = detail_text2.getLineCount();
					if (textLines > MAX + 1) {
						detail_text2.setMaxLines(MAX);
						text_status = 0;
					} else {
						status_text.setVisibility(View.GONE);
					}
					hasMesure = true;
				}
				// Returning true lets the current frame draw.
				return true;
			}
		});
		
		
		String myCommentContent=filmBean.getMyComment();
		String likeStatus=filmBean.getLikeStatus();
		// Uses the server's rating and text; isPost false keeps the comment count as loaded.
		updateMyComments(likeStatus, myCommentContent,false);
		// Having a comment already means a new post is an edit, so the count should not rise.
		if(!StringUtils.isNullEmpty(myCommentContent)){
			isAddComment=false;
		}else{
			isAddComment=true;
		}
		
		options = ImageUtil.getListOptions();
		if(filmBean.getStageVideoCount()>0){
			// The play icon is only shown over the video tile when the film has videos.
			setImageUrl(mVideoImg, video_picUrl, 320);
			findView(R.id.act_movie_detail_play_icon).setVisibility(View.VISIBLE);
		}else{
			mVideoImg.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.film_video_no_info));
		}
		if(filmBean.getStagePicsCount()>0){
			setImageUrl(mStillsImg, pic_picUrl, 240);
		}else{
			mStillsImg.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.film_video_no_info));
		}
		
		// Film makers show only when the list is non-empty; otherwise their header is hidden too.
		if(filmBean.getFilmPuppets()!=null && filmBean.getFilmPuppets().size()>0){
			tvFilmMaker.setVisibility(View.VISIBLE);
			setFilmMakerAdapter(filmBean.getFilmPuppets().size());
		}else{
			tvFilmMaker.setVisibility(View.GONE);
		}
	}

	private void setImageUrl(ImageView iv, String url, int widthDefault) {
		// Loads only on the main thread and while the activity is not finishing.
		if (Util.isOnMainThread() && this != null && !this.isFinishing()) {
			com.sd.yule.common.imageloader.ImageLoader.loadImageWithAnim(this, url, widthDefault, 280, iv, R.drawable.default_news_list_pic);
		}
	}

	public void onResume() {
		super.onResume();
		// Page start and end are reported in onResume and onPause so analytics can time this page.
		MobclickAgent.onPageStart("MovieDetailPage");
		MobclickAgent.onResume(this);
		// Closes the ShareHelper progress display when the user returns, for example after sharing
		// in another app.
		ShareHelper.getInstance().closeProgress();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MovieDetailPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lays the film makers out as one row with one column per person; the grid is made wide enough
	 * for all of them.
	 */
	private void setFilmMakerAdapter(int size) {

		int itemImgW = DensityUtils.dp2px(this, 97F);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// Each column gets 97dp plus 4dp of density-scaled spacing; at density 2, 3 people give 3
		// * (194 + 8) = 606px.
		int gridviewWidth = (int) (size * (itemImgW + 4 * density));
		int itemWidth = itemImgW;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gvMovieFilmMaker.setLayoutParams(params); // 设置GirdView布局参数
		gvMovieFilmMaker.setColumnWidth(itemWidth); // 设置列表项宽
		gvMovieFilmMaker.setHorizontalSpacing(5); // 设置列表项水平间距
		gvMovieFilmMaker.setStretchMode(GridView.NO_STRETCH);
		// Column count equals the list size, so all items sit in a single row.
		gvMovieFilmMaker.setNumColumns(size); // 设置列数量=列表集合数

		MovieFilmMakerAdapter movieFilmMakerAdapter = new MovieFilmMakerAdapter(this, gvMovieFilmMaker, filmBean.getFilmPuppets());
		gvMovieFilmMaker.setAdapter(movieFilmMakerAdapter);

	}

	public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView == _vScrollView) {
			// Scroll position drives the title-bar opacity through ToolForGe.
			ToolForGe.updateAlpha(_titleBarView, y);
		}
	}

	private String title = null;// 跳转到其他应用时使用到的分享标题
	private String titleUrl = null;// 分享地址
	private String imageUrl = null;
	private String shareText = null;
	private String weiboShareText = null;// 跳转到其他应用时使用到的分享内容
	private Bitmap weiboShareBitmap = null;
	
	/**
	 * Needs filmBean; called before setFilmAbout so the share button, enabled there, already has
	 * its data.
	 */
	private void initShareData() {
		title = filmBean.getName();
		titleUrl = filmBean.getShareUrl();
		String strInformation=HtmlRegexpUtil.filterHtml(filmBean.getInformation());
		// Keeps at most the first 50 characters of the tag-stripped synopsis; a 120-character text
		// gives 50 and a 30-character text gives all 30.
		shareText = strInformation.substring(0, strInformation.length()<=50?strInformation.length():50);
		imageUrl = filmBean.getPicUrl();
		weiboShareText = "电影 " + title + "!" + titleUrl;
	}
	
	/**
	 * 1 means the user has marked the film as wanted: the button is highlighted and further clicks
	 * are blocked. Any other value resets both.
	 */
	private void setUserWantStatus(int wantStatus) {
		if (wantStatus == 1) {
			isClickedLook=true;
			UIUtils.setDrawableLeft(mBtnWishLook,R.drawable.movie_wish_look_clicked);
			mBtnWishLook.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
		} else {
			isClickedLook=false;
			UIUtils.setDrawableLeft(mBtnWishLook,R.drawable.movie_wish_look_normal);
			mBtnWishLook.setTextColor(UIUtils.getColor(R.color.little_font_color));
		}
	}

	/**
	 * 1 shows the filled favourite icon; any other value shows the empty one, and isCellect is
	 * kept in step either way.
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

	private TextView tvTitle;

	/**
	 * Built when the field is initialised, before initData sets filmId, so it holds the default 0;
	 * the same string is used to send and to match the response.
	 */
	private String requestCode1 = "clicked_wantlook_" + filmId;
	/**
	 * Rebuilt in getClickedWantLook with the current filmId before sending.
	 */
	private String requestCode2 = "get_wantlook_status" + filmId;
	private String requestCode3 = "postMyComment_" + filmId;
	private String requestCode4 = "getMoviesHotComments";
	private ListViewForScrollView lvHotComments;
	private String commentPraiseCode="COMMENT_PRAISE_REQUEST";


	/**
	 * The logged-in variant adds the access-token fragment from LoginHelper; both variants send
	 * the film id and current city, and both use the identity callBackSuccess checks.
	 */
	private void requestContent() {
		if (SPUtils.isLogin(this)) {
			String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
			requestData("https://api.example/entertainmentremit/app/v1.1.0/movies/detail?id=" + filmId + accessToken+"&city="+CityManager.with(this).getCityName(), "FILM_DETAIL_" + filmId, true);
		} else {
			requestData("https://api.example/entertainmentremit/app/v1.1.0/movies/detail?id=" + filmId + "&city="+CityManager.with(this).getCityName(), "FILM_DETAIL_" + filmId, true);
		}
	}
	/**
	 * 热门评论列表
	 */
	private void getCommentsList(){
		// Sent with the token fragment from LoginHelper; the response is matched by requestCode4.
		String accessToken = LoginHelper.getInstance().getUrlAccessToken(MovieDetailAct.this);
		requestData("https://api.example/entertainmentremit/app/v1.1.0/movies/hotcomments?moviesId="+filmId+accessToken, requestCode4, false);
	}
	
	private void requestPlaySourceList(){
		requestData("https://api.example/entertainmentremit/app/v1.1.0/movies/moviesource?moviesId="+filmId, "requestPlaySource"+filmId, true);
	}
	private void requestBuyTicketList(){
		// The ticket list depends on the current city, so the city name is sent as well.
		requestData("https://api.example/entertainmentremit/app/v1.1.0/movies/moviesSeat?moviesId="+filmId+"&city="+CityManager.with(MovieDetailAct.this).getCityName(), "requestBuyTicket"+filmId, true);
	}

	private void clickedWantLook() {
		if(!SPUtils.isLogin(this)){
			openActivity(LoginDialogActivity.class);
			return;
		}
		// Updates the UI before the request returns, showing the loaded count plus one;
		// callBackFailed restores the status and the original count.
		isClickedLook = true;
		UIUtils.setDrawableLeft(mBtnWishLook,R.drawable.movie_wish_look_clicked);
		if(filmBean!=null){
			mBtnWishLook.setText((filmBean.getWantNum()+1)+"人想看");
		}
		mBtnWishLook.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
		hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/movies/wantmoviesbyuser/", "?moviesId=" + filmId, requestCode1, null);
	}

	// 获得是否收藏状态
	
	private void getStatusRequest() {
		if (!SPUtils.isLogin(MovieDetailAct.this)) {
			setUserCollectionStatus(0);
		} else {
			// typeId=1 with the film id asks for this film's favourite status; logged-out users
			// just get the empty icon.
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collectionbylikestatus/", "?typeId=1&nmsId=" + filmId, "collection_request", null);
		}
	}

	// 获得是否点击想看状态
	private void getClickedWantLook() {
		if (!SPUtils.isLogin(MovieDetailAct.this)) {
			setUserWantStatus(0);
		} else {
			requestCode2 = "get_wantlook_status" + filmId;
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/movies/wantmoviestatus/", "?moviesId=" + filmId, requestCode2, null);
		}
	}

	private void collectionRequest() {
		if (!SPUtils.isLogin(MovieDetailAct.this)) {
			openActivity(LoginDialogActivity.class);
		} else {
			// Adding is optimistic: icon, toast and flag change before the request, and
			// callBackFailed reverts them.
			save_btn.setImageResource(R.drawable.ic_detail_favorite_clicked);
			AppToast.showCustomToast(MovieDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "收藏成功");
			isCellect = true;
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collection/", "?typeId=1&nmsId=" + filmId, "collection", null);
		}

	}

	private void deleteCollectionRequest() {
		if (!SPUtils.isLogin(MovieDetailAct.this)) {
			openActivity(LoginDialogActivity.class);
		} else {
			// Removal is also optimistic; a failure restores the filled icon through
			// setUserCollectionStatus(1).
			save_btn.setImageResource(R.drawable.ic_detail_favorite_normal);
			AppToast.showCustomToast(MovieDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "取消收藏");
			isCellect = false;
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collectioncancel/", "?typeId=1&nmsId=" + filmId, "deleteCollection", null);
		}
	}
	/*
	 * 评论点赞
	 * */
	private void commentPraise(int commentId){
		hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/movies/clicklike/", "?commentId="+commentId, commentPraiseCode, null);
	}
	/**
	 * The running animation thread; a new toggle interrupts it so two animations do not send line
	 * counts at once.
	 */
	private  Thread thread;
	@SuppressLint("HandlerLeak")
	private void toggle() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int lines = msg.what;
				detail_text2.setMaxLines(lines);
				detail_text2.postInvalidate();
				// The handler flips state only at the end: reaching textLines marks expanded and
				// reaching 3 marks collapsed.
				if (lines == textLines && text_status == 0) {
					status_text.setText("收起");
					text_status = 1;
				} else if (lines == 3) {
					text_status = 0;
					status_text.setText("展开");
				}

			}

		};
		if(thread!=null){
			thread.interrupt();
		}
		thread = new Thread() {
			public void run() {
				// text_status is read once when the thread starts; expanding a 6-line text posts
				// 4, 5, 6 and 7, and the 6 switches the label.
				if (text_status == 0) { // 执行展开方向动画
					int count = 3;
					while (count++ <= textLines) {
						Message message = new Message();
						message.what = count;
						handler.sendMessage(message);
						try {
							Thread.sleep(TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				} else {// 执行收起方向动画
					// Collapsing a 6-line text posts 5, 4 and 3, and the 3 switches the label
					// back.
					int count = textLines;
					while (count-- > 3) {
						Message message = new Message();
						message.what = count;
						handler.sendMessage(message);
						try {
							Thread.sleep(TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				super.run();
			}
		};
		thread.start();
	}

	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		super.callBackSuccess(jsonObject, requestIdentity);
		// The detail response is parsed off the main thread, and the follow-up requests go out
		// right away, so they can return before filmBean is set.
		if (requestIdentity.equals("FILM_DETAIL_" + filmId)) {
			new LoadDataTask().execute(jsonObject.toString());
			getCommentsList();
			getClickedWantLook();
			getStatusRequest();
			
			requestPlaySourceList();
			requestBuyTicketList();
		}
		if (requestIdentity.equals(requestCode1)) {// 点击想看接口
			// The code is read but the UI has already been updated in clickedWantLook.
			int statusCode=CommonJson.instance(this).getCode(jsonObject.toString());
		}
		if (requestIdentity.equals(requestCode2)) {// 获取是否点击过想看状态
			// The wantStatus field drives the want-to-see button state.
			int wantStatus = CommonJson.instance(this).getIntValue(jsonObject.toString(), "wantStatus");
			setUserWantStatus(wantStatus);
		}

		if (requestIdentity.equals("collection_request")) {// 获取是否收藏状态
			int collectionStatus = CommonJson.instance(this).getIntValue(jsonObject.toString(), "collectionStatus");
			setUserCollectionStatus(collectionStatus);
		}
		if (requestIdentity.equals(requestCode3)) {// 提交我的评论
			int code=CommonJson.instance(this).getCode(jsonObject.toString());
			// Raises the shown count only when the server returns code 0 and the user had no
			// comment before.
			if(code==0 && isAddComment){
				tvCommentsCount.setText("" + (filmBean.getCommentsNum() + 1));
			}
		}
		if (requestIdentity.equals(requestCode4)) {
			new LoadHotCommentsDataTask().execute(jsonObject.toString());
		}
		if (requestIdentity.equals("collection")) {
			Logger.e(jsonObject.toString() + "----------电影--CallBack--收藏请求成功--code = " );
		}
		if (requestIdentity.equals("deleteCollection")) {
			Logger.e(jsonObject.toString() + "----------电影--CallBack--取消收藏请求成功--code = " );
		}
		if (requestIdentity.equals(commentPraiseCode)) {
			Logger.e(jsonObject.toString() + "----------电影--CallBack--commentPraiseRequestId评论点赞" );
		}
		Logger.e(requestIdentity+"==========="+jsonObject.toString());
		if(requestIdentity.equals("requestPlaySource"+filmId)){
			// Each list response replaces the whole list; the popups read it on the next click.
			playSourceListData=FilmDetailJson.instance(this).getPlaySourceListData(jsonObject.toString());
		}
		if(requestIdentity.equals("requestBuyTicket"+filmId)){
			buyTicketListData=FilmDetailJson.instance(this).getBuyTicketListData(jsonObject.toString());
		}
	}

	public void callBackFailed(String requestIdentity) {
		super.callBackFailed(requestIdentity);
		// Setting the load-error text makes the loading view a retry button, as checked in
		// onClick.
		if (requestIdentity.equals("FILM_DETAIL_" + filmId)) {
			AppToast.showCustomToast(MovieDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据请求失败");
			loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
		}
		if (requestIdentity.equals(requestCode1)) {// 点击想看接口
			Logger.e("--------电影详情-----点击想看接口 请求失败");
			// Reverts the optimistic want-to-see update back to not wanted and the loaded count.
			setUserWantStatus(0);
			if(filmBean!=null){
				mBtnWishLook.setText(filmBean.getWantNum()+"人想看");
			}
		}
		if (requestIdentity.equals(requestCode2)) {// 获取是否点击过想看状态
			Logger.e("--------电影详情-----获取是否点击过想看状态 请求失败");
		}
		if (requestIdentity.equals(requestCode3)) {// 提交我的评论
			Logger.e("--------电影详情-----提交我的评论 请求失败");
		}
		if (requestIdentity.equals(requestCode4)) {// 获取热门短评列表
			Logger.e("--------电影详情-----获取热门短评列表 请求失败");
			// true shows the error tip, which makes the no-comments view a retry button.
			noHotCommentsDisplay(true);
		}

		if (requestIdentity.equals("collection")) {
			Logger.e("----------电影--CallBack--收藏请求失败" );
			// Reverts the optimistic favourite back to not collected and reports the failure.
			setUserCollectionStatus(0);
			AppToast.showCustomToast(MovieDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "收藏失败");
		}
		if (requestIdentity.equals("deleteCollection")) {
			Logger.e("----------电影--CallBack--取消收藏请求失败" );
			setUserCollectionStatus(1);
		}
		if (requestIdentity.equals(commentPraiseCode)) {
			Logger.e("----------电影--CallBack--commentPraiseRequestId评论点赞失败" );
		}
		if(requestIdentity.equals("requestPlaySource"+filmId)){
			Logger.e("----------电影--CallBack--请求播放源数据失败" );
		}
		if(requestIdentity.equals("requestBuyTicket"+filmId)){
			Logger.e("----------电影--CallBack--请求购票列表数据失败" );
		}
	}
  //无评论显示
	private void noHotCommentsDisplay(boolean isLoadFailed){
		btnMoreComments.setVisibility(View.GONE);
		viewNoComments.setVisibility(View.VISIBLE);
		if(isLoadFailed){
			viewNoComments.setText(UIUtils.getString(R.string.view_load_error_tip));
		}else{
			viewNoComments.setText("无评论");
		}
	}
	/**
	 * Parses the hot-comments JSON off the main thread, then fills the list or shows the empty
	 * placeholder.
	 */
	class LoadHotCommentsDataTask extends AsyncTask<String, Void, List<CommentBean>> {

		@Override
		protected List<CommentBean> doInBackground(String... params) {
			final List<CommentBean> mListData=FilmDetailJson.instance(MovieDetailAct.this).getHotCommentsJsonList(params[0]);
			return mListData;
		}
		@Override
		protected void onPostExecute(final List<CommentBean> mListData) {
			// onPostExecute already runs on the main thread; posting again just defers the update
			// to a later turn of the loop.
			Handler mainHandler = new Handler();
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if(mListData!=null && mListData.size()>0){
						// More than 5 comments shows the more button (8 shows it, 3 shows the
						// bottom spacer view instead).
						if(mListData.size()>5){
							btnMoreComments.setVisibility(View.VISIBLE);
						}else{
							findView(R.id.view_act_tv_detail_bottom_height).setVisibility(View.VISIBLE);
						}
						viewNoComments.setVisibility(View.GONE);
						mCommentsAdapter.refreshData(mListData,true);
					}else{
						noHotCommentsDisplay(false);
					}
				}
			});

		}
	}
	/**
	 * Parses the detail JSON off the main thread; a null result leaves the screen locked and turns
	 * the loading view into a retry button.
	 */
	class LoadDataTask extends AsyncTask<String, Void, FilmDetailBean> {

		@Override
		protected FilmDetailBean doInBackground(String... params) {
			final FilmDetailBean mFilmBean = FilmDetailJson.instance(MovieDetailAct.this).readMoviesDetailJson(params[0]);
			return mFilmBean;
		}

		@Override
		protected void onPostExecute(final FilmDetailBean mFilmBean) {
			if(mFilmBean==null){
				AppToast.showCustomToast(MovieDetailAct.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据异常");
				loadingView.setText(UIUtils.getString(R.string.view_load_error_tip));
			}else{
			Handler mainHandler = new Handler();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// filmBean is set on the main thread before initShareData and setFilmAbout,
					// which both read it.
					filmBean = mFilmBean;
					initShareData();
					setFilmAbout();
				}
			});
			}
		}
	}
}
