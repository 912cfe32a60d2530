/*
 * Shows a book detail screen: onCreate reads an optional cover image URL and book type from the
 * intent extras, binds the views, attaches click and scroll listeners, then fills them with fixed
 * sample text and share data. The cover is loaded through the image loader and, once decoded,
 * blurred into the header and the title bar, whose background alpha follows the scroll position.
 * The long synopsis is measured once before its first draw and folded to three lines when it runs
 * past four. A toggle then animates it open or shut: a worker thread sends line counts to a
 * main-thread handler.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sd.yule.R;
import com.sd.yule.adapter.CommentDetailTopItemAdapter;
import com.sd.yule.bean.CommentTextEntity;
import com.sd.yule.common.appinterface.ScrollViewListener;
import com.sd.yule.common.utils.BlurUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.InnerListview;
import com.sd.yule.common.views.ObservableScrollView;
import com.sd.yule.common.widget.RoundImageView;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.base.BaseActivity;

import java.util.ArrayList;

public class BookDetailAct extends BaseActivity implements OnClickListener, ScrollViewListener {
	private View _titleBarView;
	private TextView title_txt;
	private TextView from_line;
	private RelativeLayout price_layout;
	private TextView price_text;
	private View _topView;
	private LinearLayout _headBlankSpace;
	private RoundImageView _iv_pic; // 图片
	private InnerListview _infoLv; // 列表
	private TextView from_text;
	private TextView detail_text1;
	private TextView detail_text2;
	private TextView detail_text3;
	private TextView status_text;
	private ImageButton save_btn;
	private ImageButton share_btn;

	/**
	 * 1 means the synopsis is fully shown and 0 means it is folded; the pre-draw measurement and
	 * the handler write it, and the worker thread reads it once to pick a direction.
	 */
	private int text_status = 1;// 展开状态
	private static final int TIME = 20;// 每次延迟的时间
	private final int MAX = 3;// 最大的行数
	/**
	 * Full line count of the synopsis, measured once in onPreDraw; toggle animates between MAX and
	 * this value.
	 */
	private int textLines;// 总行数
	/**
	 * Kept so a new toggle can interrupt the previous animation, whose sleep then throws and makes
	 * it return.
	 */
	private Thread thread;
	/**
	 * Stops onPreDraw from measuring again on every later frame, since the listener is never
	 * removed.
	 */
	private boolean hasMesure = false;
	private static final int maxLength = 50;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Any value other than 0 hides the source line and the price row in initViews.
	 */
	private int book_type = 0; // 图书类型
	private String image_url = null;
	private boolean isCellect;// 是否被收藏

	private ImageView back_btn;
	private String title = null;
	private String titleUrl = null;
	private String imageUrl = null;
	private String shareText = null;

	private ObservableScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail);
		// Extras are read before initViews because initViews reads book_type; with no extras
		// image_url stays null and initData falls back to its default picture.
		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			image_url = mBundle.getString("image_url");
			book_type = mBundle.getInt("bookType");
		}

		initViews();
		setListener();
		initData();
		initShareData();
	}

	private void initViews() {
		scrollView = (ObservableScrollView) findViewById(R.id.detail_scrollView);
		scrollView.setScrollViewListener(this);
		_titleBarView = findViewById(R.id.book_detail_heaBar);
		title_txt = (TextView) _titleBarView.findViewById(R.id.headBar_title);

		/** 设置空白页头部空间的高度 **/
		ScreenUtils.setTitleBarSpacedHeight(this, findView(R.id.view_detail_head_bar_spaced));

		// The bar gets a solid colour and then alpha 0, so it starts fully transparent over the
		// header until onScrollChanged raises the alpha.
		_titleBarView.setBackgroundColor(this.getResources().getColor(R.color.blue));
		_titleBarView.getBackground().setAlpha(0);

		back_btn = (ImageView) _titleBarView.findViewById(R.id.headBar_leftButton);
		save_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right1);
		share_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right2);

		_topView = findViewById(R.id.book_top_view);

		_headBlankSpace = (LinearLayout) _topView.findViewById(R.id.head_blank_space);
		ToolForGe.changeH(_headBlankSpace, ScreenUtils.getTopViewSpacedHeight(this) + 10);

		_iv_pic = (RoundImageView) _topView.findViewById(R.id.comment_detail_pic);
		_infoLv = (InnerListview) _topView.findViewById(R.id.comment_detail_listview);

		from_text = (TextView) findViewById(R.id.from_text);
		from_line = (TextView) findViewById(R.id.from_line);

		price_layout = (RelativeLayout) findViewById(R.id.price_layout);
		price_text = (TextView) findViewById(R.id.price_text);

		// Book type 0 keeps the price and source rows; every other type hides both.
		if (book_type != 0) {
			from_line.setVisibility(View.GONE);
			price_layout.setVisibility(View.GONE);
		}

		detail_text1 = (TextView) findViewById(R.id.detail_text1);
		detail_text2 = (TextView) findViewById(R.id.detail_text2);
		detail_text3 = (TextView) findViewById(R.id.detail_text3);
		status_text = (TextView) findViewById(R.id.status_text);
	}

	private void setListener() {
		price_layout.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		status_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status_text:
			toggle();
			break;
		case R.id.headBar_leftButton:
			finish();
			break;
		case R.id.headBar_button_right2:
			// Opens the share popup with the fields filled by initShareData, which onCreate runs
			// before any click can arrive.
			SharePopupWindow mWindow = new SharePopupWindow(this);
			mWindow.setShareData(title, titleUrl, shareText, imageUrl, "");
			break;
		case R.id.headBar_button_right1:
			// 相关收藏行为
			if (isCellect) {
				save_btn.setImageResource(R.drawable.ic_news_favorite_normal);
				AppToast.showShortToast(this, "取消收藏!");
				isCellect = false;
			} else {
				save_btn.setImageResource(R.drawable.ic_news_favorite_normal_clicked);
				AppToast.showShortToast(this, "收藏成功!");
				isCellect = true;
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		String title_text = "蓝狗的眼睛";
		String pic_url = "http://www.juooo.com/uploads/editor/month_1507/201507141645188975.jpg";
		// A non-empty cover URL from the intent replaces the default picture.
		if (!StringUtils.isNullEmpty(image_url)) {
			pic_url = image_url;
		}
		String author = "[哥伦比亚]加西亚.马尔克斯";
		String press = "南海出版公司";
		String translator = "陶玉平";
		String pageNum = "341";
		String binder = "精装";
		String publish_year = "2015-09";
		String read_source = "豆瓣阅读";
		String price = "35元";

		String detail1 = "马尔克斯四大经典短篇小说之一，魔性与灵性交织的杰作！";
		String detail2 = "他们在时间里迷了路，他们为之是去了的世界哭泣。";

		title_txt.setText(title_text);
		_iv_pic.setTag(pic_url);
		imageLoader.loadImage(pic_url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				// On failure the title bar gets a light grey solid background instead of a blurred
				// image.
				Logger.e("---BookDetailAct--ImageLoader Error Reason==" + failReason.toString());
				_titleBarView.setBackgroundColor(getResources().getColor(R.color.gray_more_light));
			}

			@Override
			public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
				if (bitmap != null) {
					// The blur is deferred to the view's message queue so it runs on the UI thread
					// once the header view can be drawn into.
					_topView.post(new Runnable() {
						@Override
						public void run() {
							BlurUtils.blurView(BookDetailAct.this, _topView, bitmap);
							BlurUtils.blurView(BookDetailAct.this, _titleBarView, bitmap);
							// The title bar is made transparent again after blurring so it stays
							// in step with the scroll-driven alpha.
							_titleBarView.getBackground().setAlpha(0);
						}
					});
					_iv_pic.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});

		ArrayList<CommentTextEntity> commentTextEntities = new ArrayList<CommentTextEntity>();

		String[] title_s = new String[]{"作者：", "出版社：", "译者：", "页数：", "装帧：", "出版年："};
		String[] content_s = new String[]{author, press, translator, pageNum, binder, publish_year};

		// Both arrays are read by the same index, so they must keep the same length and order; ids
		// become the strings "0" to "5".
		for (int i = 0; i < title_s.length; i++) {
			CommentTextEntity commentTextEntity = new CommentTextEntity();
			commentTextEntity.setId(i + "");
			commentTextEntity.setTitle(title_s[i]);
			commentTextEntity.setContent(content_s[i]);
			commentTextEntities.add(commentTextEntity);
		}

		_infoLv.setAdapter(new CommentDetailTopItemAdapter(BookDetailAct.this, commentTextEntities));

		from_text.setText(read_source);
		price_text.setText(price);

		detail_text1.setText(detail1);
		detail_text2.setText(detail2);

		String result = "我和一个女人在梦中相爱，她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，我和一个女人在梦中相爱，"+
				"她凭着我们的暗语“蓝狗的眼睛”在现实中找我，可我每次醒来都会把梦境全部忘掉，"+
				"我该如何找到那个在梦中爱我的女人？今天是星期天，雨也停了下来，所以我打算带上一束玫瑰去给自己上坟。"+
				"可那个女人一直守在祭坛前面，二十年了，趁她出去找灯，我总算选准了几枝特别棒的玫瑰";
		detail_text3.setText(result);

		ViewTreeObserver viewTreeObserver = detail_text3.getViewTreeObserver();
		// 获得ViewTree并且添加OnPreDrawListener事件，当绘画前会进行回调
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Line count is only known after layout, so it is read in the first pre-draw pass;
				// returning true lets that frame draw.
				if (!hasMesure) {
					textLines = detail_text3.getLineCount();
					// A synopsis of 6 lines is cut to MAX = 3 and marked folded; one of 4 lines or
					// fewer stays whole and its toggle label is hidden.
					if (textLines > 4) {
						detail_text3.setMaxLines(MAX);
						text_status = 0;
					} else {
						status_text.setVisibility(View.GONE);
					}
					hasMesure = true;
				}
				return true;
			}
		});
	}

	/**
	 * Draws its text in the paint's link colour without an underline and forwards clicks to the
	 * wrapped listener.
	 */
	private class NoLineClickSpan extends ClickableSpan implements OnClickListener {

		private final OnClickListener mListener;

		public NoLineClickSpan(OnClickListener l) {
			mListener = l;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	@Override
	public void onScrollChanged(ScrollView changedScrollView, int x, int y, int oldx, int oldy) {
		// Only the detail scroll view drives the title bar alpha, using its vertical offset y.
		if (scrollView == changedScrollView) {
			ToolForGe.updateAlpha(_titleBarView, y);
		}
	}

	/**
	 * 内容截取处理
	 */
	private SpannableStringBuilder getTextSpan(final String result) {
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the span replaces the cut text with the full trimmed synopsis.
				detail_text3.setText(result.trim());
			}
		};
		// With maxLength 50, the text is 50 characters plus the suffix; "...展开" is found at 50 and
		// ">>>" at 55, so the span runs from 53 to 58 and covers "展开>>>" only.
		String currentStr = result.substring(0, maxLength) + "...展开>>>";

		int startIndex = currentStr.indexOf("...展开");
		int endIndex = currentStr.indexOf(">>>");
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(currentStr);
		if (startIndex != -1 && endIndex != -1) {
			mSpannableStringBuilder.setSpan(new NoLineClickSpan(l), startIndex + 3, endIndex + 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.font_blue)),
					startIndex + 3, endIndex + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		}
		return mSpannableStringBuilder;
	}

	/**
	 * 切换展开或收起
	 */
	@SuppressLint("HandlerLeak")
	private void toggle() {
		// Runs on the main thread, so the worker can change the TextView only through these
		// messages, each carrying a max line count in what.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int lines = msg.what;
				detail_text3.setMaxLines(lines);
				detail_text3.postInvalidate();
				// Reaching the full count while folded switches the label to collapse and marks it
				// expanded; reaching MAX marks it folded again.
				if (lines == textLines && text_status == 0) {
					status_text.setText("收起");
					text_status = 1;
				} else if (lines == MAX) {
					text_status = 0;
					status_text.setText("展开");
				}
			}
		};
		// Stops a running animation so two threads never send counts at once.
		if (thread != null) {
			thread.interrupt();
		}
		thread = new Thread() {

			@Override
			public void run() {
				// Expanding from MAX with textLines 6 sends 4, 5, 6 and 7; the handler flips the
				// label at 6, and 7 only sets a limit past the text.
				if (text_status == 0) {
					int count = MAX;
					while (count++ <= textLines) {
						Message message = new Message();
						message.what = count;
						handler.sendMessage(message);
						try {
							Thread.sleep(TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
				} else {
					// Collapsing with textLines 6 sends 5, 4 and 3; the handler flips the label at
					// 3.
					int count = textLines;
					while (count-- > MAX) {
						Message message = new Message();
						message.what = count;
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

	/** 分享数据 */
	private void initShareData() {
		// Fixed values read by the share button's popup; they do not depend on the book shown.
		title = "不要说话";
		titleUrl = "http://y.qq.com/i/song.html?songid=XXX&source=mobileQQ#wechat_redirect";
		shareText = "专辑名：不想放手歌手名：陈奕迅";
		imageUrl = "http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg";
	}

}
