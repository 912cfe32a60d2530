/*
 * Shows a splash screen that fades in a default image, then routes the user onward. On the first
 * launch it stores a flag and opens LabelActivity after three seconds; on later launches it starts
 * a one-second countdown on the handler and, when a network is up, requests advertisement data. If
 * an ad arrives before any jump, Glide loads its picture, the skip button fades in and the home
 * page follows four seconds later. Every path to the home page goes through handler message 1,
 * which the isJump flag lets through only once.
 */
package com.sd.yule.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.StartPageBean;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.imagecache.AsyncImageLoader;
import com.sd.yule.common.imagecache.FileCache;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.SplashJson;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SplashActivity extends Activity {

	private ImageView splashView;
	private ImageView btnJump;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Seconds left in the countdown; message 0 lowers it by one on each tick.
	 */
	private int count = 3;
	/**
	 * 记录是否跳转到首页，主要是防止广告页被多次点击的时候
	 */
	private boolean isJump = false;

	private StartPageBean startPageBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        HtUtils.initSystemBar(SplashActivity.this, R.color.transparent);
		
		setContentView(R.layout.ht_ui_splash);
        splashView = ((ImageView) findViewById(R.id.splash_background));
        btnJump = (ImageView) findViewById(R.id.splash_jump_btn);
        splashView.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.default_splash_bg));
        ToolForGe.setPressImage(btnJump, R.drawable.splash_jump_btn_normal, R.drawable.splash_jump_btn_press);
        btnJump.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Skip button: goes through message 1, so it does nothing once a jump has already
        		// happened.
        		handler.sendEmptyMessage(1);
        	}
		});

        try {
        	splashAnim();
        	// The first launch writes the flag and opens the label screen; a later one the home page.
        	boolean isFirstOpen = (Boolean) SPUtils.get(this, "APP_IS_FIRST", false);
            if (isFirstOpen) {
            	firstOpenHome();
            } else {
            	SPUtils.put(this, "APP_IS_FIRST", true);
            	firstOpenLabel();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Message 0 is a countdown tick and message 1 is a request to open the home page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				getCount();
				// Ticks arrive at about 0, 1, 2 and 3 seconds and leave count at 2, 1, 0 and -1,
				// so with no ad data the home page opens after about three seconds. With ad data
				// the countdown just stops here, and the delays set up in loadImage open the home
				// page instead.
				if (count < 0) {
					if (startPageBean == null) {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
			case 1:
				// The skip button, the countdown and delayToMain can all send message 1; this
				// check makes only the first one navigate.
				if (!isJump) {
					toMain();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The ad request is asynchronous, so the countdown starts at once whether or not the network
	 * is connected.
	 */
	private void firstOpenHome() {
		//有网络就请求广告数据，两种情况都开始倒计时
		if (NetUtils.isConnected(this)){
			getSplashData();
			count  = 3;
			handler.obtainMessage(0).sendToTarget();
		} else {
			count = 3;
			handler.obtainMessage(0).sendToTarget();
		}
	}
	
	private void firstOpenLabel() {
		// Setting isJump before leaving blocks any later message 1 from also opening the home
		// page.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isJump = true;  // 跳转到启动选择界面，表示不用显示广告界面
				Intent intent = new Intent();
		    	intent.setClass(SplashActivity.this, LabelActivity.class);
		    	startActivity(intent);
		    	finish();
			}
		}, 3 * 1000);
	}
	
	private void displayBackgroud() {
		String splashAdsPath = MyApplication.getInstance().SPLASH_DOWNLOAD_PATH;
		FileCache fileCache = new FileCache(this, splashAdsPath);
		asyncImageLoader = new AsyncImageLoader(this, fileCache);
		String mUrl = "";
		if (!StringUtils.isNullEmpty(mUrl)) {
			if (asyncImageLoader.fileIsExists(mUrl)) {
				imageLoader.displayImage("file://" + asyncImageLoader.getImagePath(mUrl), splashView);
			} else {
				asyncImageLoader.loadBitmap(mUrl);
				splashView.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.default_splash_bg));
			}
		} else {
			splashView.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.default_splash_bg));
		}
	}
	
	@SuppressWarnings("deprecation")
	private void splashAnim() {
		AlphaAnimation splashAnim = new AlphaAnimation(0.2f, 1.0f);
		splashAnim.setDuration(600);
		splashView.startAnimation(splashAnim);
	}
	
	private void getCount() {
		count--;
	}
	
	private void toMain() {
		isJump = true;
		Intent intent = new Intent();
    	intent.setClass(this, MainAct.class);
    	startActivity(intent);
    	finish();
	}
	
	/**
	 * Goes through message 1 rather than calling toMain directly, so the isJump guard still
	 * applies.
	 */
	private void delayToMain(final int delayMillis) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(1); // 跳转到首页
			}
		}, delayMillis);
	}
	
	private void getSplashData() {
		AsyncTaskCallBack.getInstance().getRequest(
				SplashActivity.this, 
				"https://app.example/entertainmentremit/app/v1.1.0/advertisement/search?type=android",
				"Splash_AD_Request",
				false, 
				new SNetworkInterface() {
				
				@Override
				public void callBackSuccess(JSONObject result, String resultCode) {
					// Only the response tagged with this request's code is handled; the failure
					// callback does nothing, so the countdown alone leads to the home page.
					if (resultCode.equals("Splash_AD_Request")) {
						startPageBean = SplashJson.instance(SplashActivity.this).getSplashData(result.toString());
						// If the user has already skipped or the label screen has opened, the ad
						// is ignored.
						if (startPageBean != null && !isJump) {
							if (count > 3) {
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										loadImage(startPageBean.getPicUrl());
									}
								}, 2000);
							} else {
								loadImage(startPageBean.getPicUrl());
							}
						}
					}
				}
				
				@Override
				public void callBackFinished(boolean result, String resultCode) {
					
				}
				
				@Override
				public void callBackFailed(String resultCode) {
					if (resultCode.equals("Splash_AD_Request")) {
						
					}
				}
			});
	}
	
	/**
	 * Glide is only started on the main thread, but the click listener is set either way.
	 */
	private void loadImage(final String url) {
		if (Util.isOnMainThread()) {
	    	Glide.with(this)
			.load(url)
			.asBitmap()
			.listener(new RequestListener<String, Bitmap>() {
				@Override
				public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
					// If the picture fails to load, the home page opens two seconds later; the
					// placeholder image stays in the view.
					delayToMain(2 * 1000);
					// Returning false lets Glide still apply its error and placeholder handling.
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
					loadImageFinish();
					// Returning false lets Glide still put the bitmap into splashView.
					return false;
				}
			})
			.error(R.drawable.default_splash_bg)
			.placeholder(R.drawable.default_splash_bg)
			.centerCrop()
			.animate(android.R.anim.fade_in)
			.into(splashView);
	    }
		
		// startPageBean is non-null here because loadImage is only called after that check. A tap
		// with an empty link does nothing, and the pending delay still opens the home page.
		splashView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strHref = startPageBean.getHref();
        		if (!StringUtils.isNullEmpty(strHref)) {
        			isJump = true;
        			// This intent is passed along with the link so the web screen can go on to the
        			// home page.
        			Intent attachIntent = new Intent(getApplicationContext(), MainAct.class);
        			WebViewActivity3.openActivity(SplashActivity.this, "", strHref, attachIntent);
        			finish();
        		}
			}
		});
	}
	
	/**
	 * Fades the skip button in from 0.1 to full alpha over 200 ms and makes it visible when the
	 * fade ends. It then gives the user four seconds on the ad before the home page opens.
	 */
	@SuppressWarnings("deprecation")
	private void loadImageFinish() {
		AlphaAnimation splashAnim = new AlphaAnimation(0.1f, 1.0f);
		splashAnim.setDuration(200);
		btnJump.startAnimation(splashAnim);
		splashAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				btnJump.setVisibility(View.VISIBLE);
			}
		});
		delayToMain(4 * 1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashPage");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
