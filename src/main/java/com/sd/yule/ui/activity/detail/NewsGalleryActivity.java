/*
 * Shows one news item as a swipeable photo gallery with a caption, a page counter, favorite, share
 * and comment controls. Startup reads the news id from the intent and asks for the detail, which
 * is cached, and for the favorite status. A successful detail callback parses it on a background
 * task, then requests hot comments and recommended galleries. The parsed image and caption lists
 * feed the pager adapter and drive pageSelected. The handler passed to the adapter toggles the
 * bars with a fade or opens the save-image popup, and isHide carries the toggle state across page
 * changes.
 */
package com.sd.yule.ui.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.NewsGalleryAdapter;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.NewsCommenInfotBean;
import com.sd.yule.bean.NewsDetailBean;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.imagecache.AsyncImageLoader;
import com.sd.yule.common.imagecache.FileCache;
import com.sd.yule.common.photosgallery.GifRequest;
import com.sd.yule.common.photosgallery.HackyViewPager;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.HtmlRegexpUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.BadgeView;
import com.sd.yule.common.widget.ImageDownloadPopupWindow;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.db.NewsFavoriteDao;
import com.sd.yule.support.helper.ShareHelper;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.JsonPacket;
import com.sd.yule.support.http.json.NewsDetailJson;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 新闻图集
 *
 */
public class NewsGalleryActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TitleBar mTitleBar;
	/** 标题栏背景色 */
	private int shadowBg = R.color.news_gallery_bg;
	private View curContentView;// 点击后显示的内容
	private ImageView spinnerImageView; // 数据加载时显示的动画
	private TextView reloadView; // 加载失败时显示的文字
	private TextView tvTitle; // 图集的标题
	private TextView tvCurPos; // 当前图片
	private TextView tvInfo; // 当前图片详细说明
	private HackyViewPager mViewPager;// 图片切换
	private NewsGalleryAdapter galleryPagerAdapter;// viewPager的Adapter
	private String title = "";
	/**
	 * Set from the "news_id" extra; -1 means no id was passed, and requestListData then sends
	 * nothing.
	 */
	private int newsId;
	/**
	 * Index of the selected page; it can point past the image list when the recommended page is
	 * shown.
	 */
	private int currentIndex = 0;
	private AsyncImageLoader asyncImageLoader;
	private View bottomView;
	/**
	 * Whether the item counts as a favorite; the favorite button reads it to choose between adding
	 * and removing.
	 */
	private boolean isCellect;
	private ImageView _btnSeeComments;
	private ImageView _btnShare;
	private ImageView _btnFavorite;
	private TextView _btnWriteComment;

	// 数据集合
	private List<String> imageUrlsArray;// 图片路径集合
	private List<String> contentArray;// 图片详细说明集合
	private NewsFavoriteDao mDaoCellect;
	List<NewsEntity> mRecommendedAtlasListData = null;// 推荐的图集图片新闻
	List<CommentBean> mHotCommentsData = new ArrayList<CommentBean>();// 热门评论的数据集合
	NewsCommenInfotBean newsCommenInfotBean = null; // 评论的回复信息对象

	/**
	 * Runs on the main thread and is handed to the pager adapter, so any message it posts touches
	 * views safely here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Toggles on the title bar's current visibility; isHide is set right away, before the
			// fade ends, so a swipe during the fade already sees the new state.
			case 200:// 显示或隐藏titleBar
				if (mTitleBar.getVisibility() == View.VISIBLE) {
					hideAnimViews();
					isHide = true;
				} else {
					displayAnimViews();
					isHide = false;
				}
				break;
			case 201:// 保存当前图片
				new ImageDownloadPopupWindow(NewsGalleryActivity.this,
						new ImageDownloadPopupWindow.SaveSelectedListener() {
							@Override
							public void onSaveLinstener() {
								// On the recommended page currentIndex is past the last image, so
								// get throws and this catch stops the save.
								try {
									saveCurrentPhotos(imageUrlsArray
											.get(currentIndex));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Read by pageSelected so a newly selected image page keeps the bars hidden or shown as the
	 * user last set them.
	 */
	private boolean isHide = false;// 是否隐藏了titleBar
	/**
	 * Duration in milliseconds of both fade animations.
	 */
	private long delayTime = 600;// 显示或者隐藏titleBar的动画时间
	private String shareTitle = null;//分享文本标题
	private String shareTitleUrl = null;//标题连接
	private String shareImageUrl = null;//分享图片连接
	private String shareText = null;//分享文本
	private String weiboShareText = null;//weibo分享内容

	/**
	 * Built as "NEWS_DETAIL_GALLEY_" plus newsId in requestListData; it stays empty until then and
	 * is matched against callback identities.
	 */
	private String requestId = "";// 新闻详细的请求身份
	/**
	 * requestId for recommended galleries; recommedDataRequest appends newsId to this value, and
	 * the callbacks compare against whatever the field holds at that time.
	 */
	private String recommendedAtlasListRequestId = "NEWS_DETAIL_GALLEY_Recommended_Atlas";// 请求推荐的图片集列表请求
	private String hotNewsCommentRequestId = "";// 热门评论请求
	BadgeView badge = null;//评论数红点
	/**
	 * Starts from the server count, then grows by the counts sent back from the comments screen.
	 */
	int totalCommentsNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtils.applyKitKatTranslucency(this, UIUtils.getColor(R.color.black));
		setContentView(R.layout.st_ui_act_news_gallery);
		// A missing extra gives -1, which stops all requests.
		newsId = getIntent().getIntExtra("news_id", -1);
		asyncImageLoader = new AsyncImageLoader(this, new FileCache(this));
		initViews();
	}

	private void initViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleBarBackgroundColor(shadowBg);

		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				finish();
			}
		});
		mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal,R.drawable.more_pgc_comment_pressed);

		mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {

			@Override
			public void onTitleRightClick() {
				// Opens a popup whose action reports this news item through showReportWindowPop
				// with the news id and 0.
				new ImageDownloadPopupWindow(NewsGalleryActivity.this, "报错",
						new ImageDownloadPopupWindow.SaveSelectedListener() {
							@Override
							public void onSaveLinstener() {
								// 举报
								showReportWindowPop(newsId, 0);
							}
						});
			}
		});
		// Kept hidden until the detail arrives; LoadNewsDetailTask makes it visible.
		mTitleBar.setRightViewVisibility(View.INVISIBLE);

		curContentView = findView(R.id.linear_act_news_gallery_content_view);
		tvTitle = (TextView) findView(R.id.tv_act_news_gallery_title);
		tvCurPos = (TextView) findView(R.id.tv_act_news_gallery_curpos);
		tvInfo = (TextView) findView(R.id.tv_act_news_gallery_info);
		// Long captions are capped at 150dp and scroll inside the view instead of pushing the
		// layout.
		tvInfo.setMaxHeight(DensityUtils.dp2px(this, 150));//设置最大高度
		tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());//滚动
		
		bottomView = findView(R.id.rl_news_detail_bottomView);
		this._btnSeeComments = (ImageView) findViewById(R.id.iv_news_detail_comments);
		this._btnShare = (ImageView) findViewById(R.id.iv_news_detail_share);
		this._btnFavorite = (ImageView) findViewById(R.id.iv_news_detail_favorite);
		this._btnWriteComment = (TextView) findViewById(R.id.tv_news_detail_write_comments);
		this._btnSeeComments.setOnClickListener(this);
		this._btnShare.setOnClickListener(this);
		this._btnFavorite.setOnClickListener(this);
		this._btnWriteComment.setOnClickListener(this);

		ToolForGe.setPressImage(_btnSeeComments, R.drawable.ic_white_news_comments_normal, R.drawable.ic_white_news_comments_press);
		ToolForGe.setPressImage(_btnShare,R.drawable.ic_white_news_share_normal, R.drawable.ic_white_news_share_press);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);// 图片滑屏显示
		// The network state is read once, at creation, and passed to the adapter.
		galleryPagerAdapter = new NewsGalleryAdapter(this, handler,NetUtils.isConnected(this));
		mViewPager.setAdapter(galleryPagerAdapter);
		spinnerImageView = (ImageView) findViewById(R.id.act_news_gallery_spinnerImageView);
		reloadView = (TextView) findView(R.id.tv_act_news_gallery_loading);
		// Shown only after the detail request fails; a tap swaps it for the spinner and sends all
		// startup requests again.
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadView.setVisibility(View.GONE);
				spinnerImageView.setVisibility(View.VISIBLE);
				requestListData();
			}
		});
		
		// 查询数据库判断是否收藏
		mDaoCellect = MyApplication.getNewsFavoriteDao();
		// Local database check gives an early icon state; newsStatusRequest, called from
		// requestListData, may overwrite it.
		if (mDaoCellect.isCollected(newsId)) {
			_btnFavorite.setImageResource(R.drawable.ic_white_news_favorite_clicked);
			isCellect = true;
		} else {
			isCellect = false;
		}
		
		// Must run after the views are bound, because requestListData and its callbacks use the
		// spinner, the title bar and the favorite button.
		requestListData();// 请求数据
	}

	/**
	 * 初始化控价数据和事件
	 */
	private void initWidget() {
		curContentView.setVisibility(View.VISIBLE);
		// Reads imageUrlsArray and contentArray, so both must be set before this call; with an
		// empty image list, 0 is past the last index and the recommended branch runs.
		pageSelected(0);
		tvTitle.setText(title);

		galleryPagerAdapter.setArrayData(imageUrlsArray);
		mViewPager.setCurrentItem(0);
		// Adds a listener on every call, and initWidget runs once for each detail load that
		// succeeds.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}
		});
	}

	/**
	 * Starts the gallery with the "news_id" extra that onCreate reads and plays the enter/exit
	 * transition.
	 */
	public static void toGallery(Activity cxt, int mNewsId) {
		Intent intent = new Intent();
		intent.putExtra("news_id", mNewsId);
		intent.setClass(cxt, NewsGalleryActivity.class);
		cxt.startActivity(intent);
		cxt.overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * ViewPager点击不同页码的事件处理
	 */
	private void pageSelected(int position) {
		currentIndex = position;
		// Any position past the last image is the recommended page; with 5 images, positions 0 to
		// 4 are photos and 5 is recommended.
		if (position > imageUrlsArray.size() - 1) {// 推荐图集
			mTitleBar.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.INVISIBLE);
			curContentView.setVisibility(View.INVISIBLE);
			mTitleBar.setTitle("推荐图集", UIUtils.getColor(R.color.white));
			mTitleBar.setRightViewVisibility(View.INVISIBLE);
		} else {
			// Plain visibility changes without animation, so a swipe matches the last toggle at
			// once.
			if (isHide)
				hideViews();
			else
				displayViews();

			mTitleBar.setTitle("");
			mTitleBar.setRightViewVisibility(View.VISIBLE);

			// Builds a counter such as "3/12"; "/" is at index 1, so "3" gets the current-page
			// style over [0,1) and "/12" the total style over [1,4).
			String curPosStr = String.format("%d/%d", position + 1,
					imageUrlsArray.size());
			int startIndex = curPosStr.indexOf("/");
			SpannableString styledText = new SpannableString(curPosStr);
			// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge would not take
			// on the span.
			styledText.setSpan(new TextAppearanceSpan(this,
					R.style.curPosStyle), 0, startIndex, 33);
			styledText.setSpan(new TextAppearanceSpan(this,
					R.style.totalNumStyle), startIndex, curPosStr.length(), 33);
			tvCurPos.setText(styledText, TextView.BufferType.SPANNABLE);

			// Captions are indexed like images, so contentArray needs at least as many entries as
			// imageUrlsArray.
			String curContent = contentArray.get(position);
			if (StringUtils.isNullEmpty(curContent)) {
				tvInfo.setVisibility(View.GONE);
			} else {
				tvInfo.setVisibility(View.VISIBLE);
				tvInfo.setText(Html.fromHtml(curContent));
				// Resets the scroll so a long caption read on the last page does not open halfway
				// down on this one.
				tvInfo.scrollTo(0, 0);
			}
		}
	}

	/**
	 * 保存图片到SD卡
	 */
	private void saveCurrentPhotos(final String url) {
		// Fetches the image bytes again over the network; a failure shows a network toast.
		KJHttp ki = new KJHttp();
		ki.doRequest(new GifRequest(url, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
			}

			@Override
			public void onSuccess(byte[] t) {
				// An empty body is skipped, so no empty file is written.
				if (t.length != 0) {
					// 保存大图到SD卡
					asyncImageLoader.saveImageFromUrl(t, url);
				}
			}
		}));
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_news_detail_share:
			// Share fields stay null until the detail has loaded and initShareData has run.
			new SharePopupWindow(this).setShareData(shareTitle, shareTitleUrl, shareText, shareImageUrl, weiboShareText);
			break;
		case R.id.iv_news_detail_favorite:
			// isCellect chooses the action; both branches send a user who is not logged in to the
			// login screen.
			if(isCellect){
				deleteCollectionNews();
			}else{
				collectionNews();
			}
			break;
		case R.id.iv_news_detail_comments:// 显示评论列表
			Bundle bundle1 = new Bundle();
			bundle1.putInt("News_Id", newsId);
			bundle1.putBoolean("isShow", false);
			// The same hot comment list goes to the comments screen; isShow is false for viewing
			// and true for writing, and both use request code 20167, which onActivityResult
			// handles.
			bundle1.putSerializable("hotComments", (Serializable) mHotCommentsData);
			openActivity(AllCommentsActivity.class, bundle1, 20167);
			break;
		case R.id.tv_news_detail_write_comments:// 写评论
			Bundle bundle = new Bundle();
			bundle.putInt("News_Id", newsId);
			bundle.putBoolean("isShow", true);
			bundle.putSerializable("hotComments", (Serializable) mHotCommentsData);
			openActivity(AllCommentsActivity.class,bundle,20167);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 隐藏titleBar , bottoms
	 */
	private void hideViews() {
		mTitleBar.setVisibility(View.INVISIBLE);
		curContentView.setVisibility(View.INVISIBLE);
		bottomView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 渐隐titleBar和 bottoms
	 */
	private void hideAnimViews() {
		// One animation object drives all three views, so they fade together and a single end
		// listener covers them.
		AlphaAnimation mAnim = new AlphaAnimation(1.0f, 0.0f);
		mAnim.setDuration(delayTime);
		mTitleBar.startAnimation(mAnim);
		curContentView.startAnimation(mAnim);
		bottomView.startAnimation(mAnim);
		
		// Without fillAfter, the views return to full opacity when the fade ends; setting them
		// INVISIBLE here keeps them hidden.
		mAnim.setAnimationListener(new Animation.AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				hideViews();
			}
		});
		
	}
	
	/**
	 * 显示titleBar和 bottoms
	 */
	private void displayViews() {
		mTitleBar.setVisibility(View.VISIBLE);
		curContentView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * 渐显titleBar和 bottoms
	 */
	private void displayAnimViews() {
		// Mirror of hideAnimViews; the end listener marks the views VISIBLE so they stay shown
		// after the fade-in.
		AlphaAnimation mAnim = new AlphaAnimation(0.0f, 1.0f);
		mAnim.setDuration(delayTime);
		mTitleBar.startAnimation(mAnim);
		curContentView.startAnimation(mAnim);
		bottomView.startAnimation(mAnim);
		
		mAnim.setAnimationListener(new Animation.AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				displayViews();
			}
		});
	}
	
	/**
	 * 分享文本初始化赋值
	 * @param mTitle
	 * @param mUrl
	 * @param mContent
	 * @param mPicUrl
	 */
	private void initShareData(String mTitle,String mUrl,String mContent,String mPicUrl){
		shareTitle = mTitle;
		shareTitleUrl = mUrl;
		String strInfo = HtmlRegexpUtil.filterHtml(mContent);
		// Keeps at most the first 50 characters of the tag-stripped text; text of 80 characters
		// gives 50, text of 30 stays whole.
		shareText = strInfo.substring(0, strInfo.length()<= 50 ? strInfo.length() : 50);
		shareImageUrl = mPicUrl;
		weiboShareText = "电影 " + shareTitle + "!" + shareTitleUrl;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and time tracking calls; onPause ends each of these.
		MobclickAgent.onPageStart("NewsGalleryPage");// 统计页面
		MobclickAgent.onResume(this);// 统计时长
		// Closes any progress indicator the share helper left open, for example on return from a
		// share screen.
		ShareHelper.getInstance().closeProgress();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsGalleryPage");
		MobclickAgent.onPause(this);// 停留时长
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, cancels any image requests the adapter still has
		// running.
		super.onBackPressed();
		if (galleryPagerAdapter != null)
			galleryPagerAdapter.cacelRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		super.callBackSuccess(jsonObject, requestIdentity);
		// Only the detail response starts the follow-up requests, so hot comments and
		// recommendations are fetched only for a news item that loaded.
		if (requestIdentity.equals(requestId)) {
			new LoadNewsDetailTask().execute(jsonObject.toString());// 请求新闻详情
			requestHotComments();// 请求热门评论
			recommedDataRequest();// 请求推荐数据
		}
		
		// Status code 0 means success; collectionStatus 1 marks the item as collected and any
		// other value as not collected.
		if (requestIdentity.equals("NEWS_LIKESTATUS")) {
			// 请求喜欢状态
			try {
				int code = JsonPacket.getInt("code", jsonObject);
				if (code == 0) {
					JSONObject data = jsonObject.getJSONObject("data");
					int isCollection = JsonPacket.getInt("collectionStatus",data);
					displayNewsStatus(isCollection);
				} else {
					Logger.e("------NEWS_LIKESTATUS----"+ JsonPacket.getString("message", jsonObject));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Matches only after requestHotComments has set the id; before that the field is empty.
		if(requestIdentity.equals(hotNewsCommentRequestId)){// 热评回调
			
			new LoadNewsCommentsTask().execute(jsonObject.toString());
		}
		
		if(requestIdentity.equals(recommendedAtlasListRequestId)){// 推荐的图集请求回调
			new RecommedListDataTask().execute(jsonObject.toString());
		}
		
		// Favorite add and remove responses are only logged, because the local database and icon
		// were changed before the request went out.
		if(requestIdentity.equals("collectionNews")){
			int code = CommonJson.instance(this).getCode(jsonObject.toString());
			Logger.e(jsonObject.toString() + "----------CommentDetailActivity--CallBack--收藏请求成功--code = "+ code);
		}
		
		if(requestIdentity.equals("deleteCollectionNews")){
			int code = CommonJson.instance(this).getCode(jsonObject.toString());
			Logger.e(jsonObject.toString() + "----------CommentDetailActivity--CallBack--取消收藏请求成功--code = "+ code);
		}
		
		if(requestIdentity.equals("REPORT_ADD_REQUEST")){//举报回调
		}
	}

	@Override
	public void callBackFailed(String requestIdentity) {
		super.callBackFailed(requestIdentity);
		// Only a failed detail request changes the screen: the reload text appears and the spinner
		// hides. Other failures are just logged.
		if (requestIdentity.equals(requestId)) {
			reloadView.setVisibility(View.VISIBLE);
			AppToast.showCustomToast(this,UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),"数据请求失败", 2000);
			if (spinnerImageView.getVisibility() == View.VISIBLE) {
				spinnerImageView.setVisibility(View.GONE);
			}
		}
		
		if(requestIdentity.equals(hotNewsCommentRequestId)){
			Logger.e("----------NewsGalleryActivity--CallBack--热门请求失败");
		}
		
		if (requestIdentity.equals("NEWS_LIKESTATUS")) {
			Logger.e("----------NewsGalleryActivity--CallBack--喜欢状态请求失败");
		}
		
		if(requestIdentity.equals(recommendedAtlasListRequestId)){//推荐图集
			
		}
		
		if(requestIdentity.equals("collectionNews")){
			Logger.e("----------NewsGalleryActivity--CallBack--收藏请求失败");
		}
		
		if(requestIdentity.equals("deleteCollectionNews")){
			Logger.e("----------NewsGalleryActivity--CallBack--取消收藏请求失败");
		}
		
		if(requestIdentity.equals("REPORT_ADD_REQUEST")){//举报回调
			Logger.e("----------NewsGalleryActivity--CallBack--举报失败");
		}
	}
	/**
	 * 显示收藏图标状态
	 */
	private void displayNewsStatus(int isCollection) {
		// Both branches set the icon and isCellect together so the favorite button acts on what is
		// shown.
		if (isCollection == 1) {
			_btnFavorite.setImageResource(R.drawable.ic_white_news_favorite_clicked);
			isCellect = true;
		} else {
			_btnFavorite.setImageResource(R.drawable.ic_white_news_favorite_normal);
			isCellect = false;
		}
	}

	/**
	 * 请求数据
	 */
	private void requestListData() {

		// Without a valid id, nothing is requested and no spinner animation is started.
		if (newsId != -1) {
			AnimationDrawable animationDrawable = (AnimationDrawable) spinnerImageView.getBackground();
			if (animationDrawable != null && !animationDrawable.isRunning()) {
				// Started from a posted runnable so it runs after the current pass, once the view
				// is ready to animate.
				spinnerImageView.post(new Runnable() {
					@Override
					public void run() {
						animationDrawable.start();
					}
				});
			}
			// The id includes newsId so callbacks can tell this item's detail from other requests.
			requestId = "NEWS_DETAIL_GALLEY_" + newsId;
			readCacheRequest("https://api.example/entertainmentremit/app/v1.1.1/news/detail?id=" + newsId + SPUtils.getUserIdSuffix(this),requestId, true);// 加载新闻详情
			// Runs alongside the detail request, not after it.
			newsStatusRequest();// 喜欢状态请求
			
			Logger.e("https://api.example/entertainmentremit/app/v1.1.1/news/detail?id=" + newsId + SPUtils.getUserIdSuffix(this) + "-----------11111111111111111111------------" + newsId);
		}
	}

	/**
	 * 请求推荐数据
	 */
	private void recommedDataRequest() {
		// With newsId 42 the id becomes the base string followed by "42".
		recommendedAtlasListRequestId += newsId;
		requestData("https://api.example/entertainmentremit/app/v1.1.0/news/randombypictures", recommendedAtlasListRequestId, false);
	}

	/**
	 * 新闻状态请求
	 */
	private void newsStatusRequest() {
		// A user who is not logged in is shown as not collected, whatever the local database said
		// earlier.
		if (!SPUtils.isLogin(this)) { 
			displayNewsStatus(0);
		} else {
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collectionbylikestatus/","?typeId=0&nmsId=" + newsId, "NEWS_LIKESTATUS", null);
		}
	}
	
	/**
	 * 收藏
	 */
	private void collectionNews() {
		if (!SPUtils.isLogin(this)) {
			openActivity(LoginDialogActivity.class);
		} else {
			// The local row, the icon, the toast and isCellect change before the server answers;
			// the server result is only logged.
			mDaoCellect.insertCollectItem(newsId);
			_btnFavorite.setImageResource(R.drawable.ic_white_news_favorite_clicked);// 先更改UI
			AppToast.showCustomToast(this,UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "收藏成功");
			isCellect = true;
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collection/","?typeId=0&nmsId=" + newsId, "collectionNews", null);
		}
	}

	/**
	 * 取消收藏
	 */
	private void deleteCollectionNews() {
		if (!SPUtils.isLogin(this)) {
			openActivity(LoginDialogActivity.class);
		} else {
			mDaoCellect.deleteCollectItem(newsId);
			_btnFavorite.setImageResource(R.drawable.ic_white_news_favorite_normal);
			AppToast.showCustomToast(this,UIUtils.getDrawable(R.drawable.ic_svstatus_success_white), "取消收藏");
			isCellect = false;
			hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/news/collectioncancel/","?typeId=0&nmsId=" + newsId, "deleteCollectionNews", null);
		}
	}

	/**
	 * 请求热门评论
	 */
	private void requestHotComments() {

		// With newsId 42 the id is "42HOT_NEWS_COMMENTS".
		hotNewsCommentRequestId = newsId + "HOT_NEWS_COMMENTS";
		requestData("https://api.example/entertainmentremit/app/v1.1.0/news/hotcomments?id=" + newsId,hotNewsCommentRequestId, false);// 热门评论请求
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 20167:// 评论页面返回
			// The comments screen sends back how many comments were added, and they are added to
			// the running total, for example 10 plus 2 shows 12.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					int commentsNum = bundle.getInt("commentsNum");
					totalCommentsNum += commentsNum;
					displayCommentsNum(totalCommentsNum);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 评论数红点显示
	 */
	private void displayCommentsNum(int commentsNum) {
		// The badge is built once on first use and reused after that.
		if (badge == null) {
			badge = new BadgeView(this, _btnSeeComments);
			badge.setTextSize(8);
			badge.setGravity(Gravity.CENTER);
			badge.setMinWidth(DensityUtils.dp2px(this, 16f));
			badge.setTypeface(MyApplication.getInstance().getTypeface());
			badge.setBadgePosition(2);
			badge.setBadgeBackgroundColor(UIUtils.getColor(R.color.cur_theme_color));
		}
		if (commentsNum > 0) {
			// Counts above 999 show as "999+", so 1234 shows "999+" and 57 shows "57".
			String s = commentsNum > 999 ? "999+" : "" + commentsNum;
			badge.setText(s);
			badge.show();
		} else {
			// Zero or a negative count hides the badge.
			badge.hide();
		}
	}
	/**
	 * 新闻详情图集
	 */
	class LoadNewsDetailTask extends AsyncTask<String, Void, NewsDetailBean> {

		@Override
		protected NewsDetailBean doInBackground(String... params) {
			// Parsing runs off the main thread; onPostExecute then updates views on the main
			// thread.
			NewsDetailBean newsDetail = NewsDetailJson.instance(NewsGalleryActivity.this).getGalleryNewsDetailModles(params[0]);
			return newsDetail;
		}

		@Override
		protected void onPostExecute(NewsDetailBean newsDetail) {
			// A null result changes nothing, so the spinner keeps running and the reload text
			// stays hidden.
			if (newsDetail != null) {
					title = newsDetail.getTitle();
					imageUrlsArray = newsDetail.getImagesArray();
					contentArray = newsDetail.getContentsArray();
					// The lists are assigned before initWidget, because it reads them through
					// pageSelected.
					initWidget();
					
					String shareUrl = newsDetail.getShareUrl();
					String shareImgUrl = newsDetail.getShareImgUrl();
					String shareText = newsDetail.getShareText();
					initShareData(title,shareUrl,shareText,shareImgUrl);
					
					if (spinnerImageView.getVisibility() == View.VISIBLE) {
						spinnerImageView.setVisibility(View.GONE);
					}
					// The report button is shown only once the detail has loaded.
					mTitleBar.setRightViewVisibility(View.VISIBLE);
					if(bottomView.getVisibility() != View.VISIBLE){
						bottomView.setVisibility(View.VISIBLE);
					}
			}
		}
	}
	/**
	 * 请求的热门评论数据的异步类
	 */
	class LoadNewsCommentsTask extends AsyncTask<String, Void, NewsCommenInfotBean> {

		@Override
		protected NewsCommenInfotBean doInBackground(String... params) {
			// Parses the count and hot comments from the raw JSON passed from callBackSuccess.
			NewsCommenInfotBean newsDetail = NewsDetailJson.getCommentInfo(params[0]);
			return newsDetail;
		}

		@Override
		protected void onPostExecute(NewsCommenInfotBean newComment) {
			if (newComment != null) {
				newsCommenInfotBean = newComment;
				// Replaces any count built up so far with the server count.
				totalCommentsNum = newsCommenInfotBean.getCommentsNum();
				displayCommentsNum(totalCommentsNum);
				// Replaces the hot comment list sent to the comments screen.
				mHotCommentsData = newsCommenInfotBean.getHotCommentsData();
			}
		}
	}
	/**
	 * 推荐的图集新闻
	 */
	class RecommedListDataTask extends AsyncTask<String, Void, List<NewsEntity>> {

		@Override
		protected List<NewsEntity> doInBackground(String... params) {
			// Parses the recommended galleries; a null result leaves the adapter as it is.
			List<NewsEntity> mListData = NewsDetailJson.instance(NewsGalleryActivity.this).readJsonRecommendedAtlasListModles(params[0]);
			return mListData;
		}

		@Override
		protected void onPostExecute(List<NewsEntity> listData) {
			// The list is stored and passed to the adapter; pageSelected treats every position
			// past the last image as the recommended page.
			if (listData != null) {
				mRecommendedAtlasListData = listData;
				if (galleryPagerAdapter != null) {
					galleryPagerAdapter.setRecommendedAtlasListData(mRecommendedAtlasListData);
				}
			}
		}
	}
}
