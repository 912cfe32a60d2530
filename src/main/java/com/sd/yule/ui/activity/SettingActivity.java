/*
 * Shows a settings screen with a push-notification switch and a cache-clearing row. The switch
 * state lives in shared preferences under PUSH_SWITCH_IS_OPEN. It is written whenever the toggle
 * or its row changes, and read back into the toggle on every resume. Cache size is read on resume
 * and again one second after a successful clear, and isCleaning blocks repeat clears in between.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.DataCleanManager;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.togglebutton.ToggleButton;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJHttp;

public class SettingActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private RelativeLayout _itemCleanCache,_itemPush;
	private TextView _mCleanCacheTxt;
	private TitleBar mTitleBar;
	private ToggleButton mPushBtn;
	private KJHttp kjh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tints the status bar with the current theme color before the layout is inflated.
		UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this)
				.getCurrentColor());
		setContentView(R.layout.ht_ui_setting);
		initViews();
		kjh=new KJHttp();
	}

	private void initViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getResources().getString(R.string.settings));
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {

			@Override
			public void onTitleBackClick() {
				finish();
			}
		});

		_itemPush = (RelativeLayout) findViewById(R.id.item_rel_push);
		_itemCleanCache = (RelativeLayout) findViewById(R.id.item_rel_cleanCache);
		mPushBtn = (ToggleButton) findViewById(R.id.toggle_push_type_item);
		mPushBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				SPUtils.put(SettingActivity.this, "PUSH_SWITCH_IS_OPEN", on);
			}
		});
		_mCleanCacheTxt = (TextView) findViewById(R.id.cleanCache_type_txt);

		_itemPush.setOnClickListener(this);
		_itemCleanCache.setOnClickListener(this);
	}

	/**
	 * Runs on every resume, so the toggle follows the stored flag; when nothing is stored, the
	 * toggle shows off.
	 */
	private void initData() {
		boolean isOpenPush=(Boolean)SPUtils.get(this, "PUSH_SWITCH_IS_OPEN", false);
		if (isOpenPush) {
			mPushBtn.setToggleOn();
		} else {
			mPushBtn.setToggleOff();
		}
		
		// Posting defers the cache-size scan until the current main-thread work, such as the rest
		// of onResume, has finished.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				loadCacheData();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SettingPage");
		MobclickAgent.onResume(this);
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingPage");
		MobclickAgent.onPause(this);
	}

	/**
	 * Clearing isCleaning here ends a clear cycle, because the delayed message reaches this method
	 * one second after clearAllCache succeeds. If reading the size throws, the label keeps its old
	 * text.
	 */
	private void loadCacheData() {
		try {
			isCleaning=false;
			String mCacheData = DataCleanManager.getTotalCacheSize(this);
			_mCleanCacheTxt.setText(mCacheData.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_rel_push:
			boolean isOpenPush=(Boolean)SPUtils.get(this, "PUSH_SWITCH_IS_OPEN", false);
			// Inverts the stored value rather than the toggle's own state, so a stored false
			// becomes true and the switch is turned on.
			isOpenPush=isOpenPush?false:true;
			if (isOpenPush) {
				mPushBtn.setToggleOn();
			} else {
				mPushBtn.setToggleOff();
			}
			SPUtils.put(SettingActivity.this, "PUSH_SWITCH_IS_OPEN", isOpenPush);
			break;
		case R.id.item_rel_cleanCache:
			if(!ToolForGe.isFastDoubleClick()){
				kjh.cleanCache();
				// Stops here when the label already reads 0B or a clear is still waiting for its
				// delayed refresh.
				if (_mCleanCacheTxt.getText().toString().trim().equals("0B")||isCleaning){
					return;
				}
				isCleaning=true;
				if(DataCleanManager.clearAllCache(this)){
					_mCleanCacheTxt.setText("清除中...");
					// Message 1 makes mHandler reload the size after 1000 ms, which also resets
					// isCleaning.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}else{
					AppToast.showShortToast(this, "清除缓存失败！");
					isCleaning=false;
				}
				
			}
			break;
		}
	}

	
	/**
	 * True from a successful clear until loadCacheData runs again, so a second clear cannot start
	 * in that window.
	 */
	boolean isCleaning;
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadCacheData();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
		
	};

}
