/*
 * Shows two film lists in a ViewPager with a two-tab header, keeping the header highlight in step
 * with the page shown. Tapping a tab sets both the highlight and the page, while swiping updates
 * the highlight through onPageSelected. The "index" intent extra picks the first page to show.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.detail.FilmsListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseFrgActivity {
	private TitleBar mTitleBar;
	private ViewPager mViewPager;
	/**
	 * Sets the size of both header arrays and the loop in updateCurrntView; it must match the two
	 * header views and two fragments set up here.
	 */
	private int vpItems=2;
	
	private TextView[] vpTextViews;
	private View[] vpLines;
	private View _headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIUtils.applyKitKatTranslucency(this,
				ThemeManager.with(this).getCurrentColor());

		setContentView(R.layout.ht_activity_ui_video);
		
		initViews();
		setupViewPager();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle("院线");
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				finish();
			}
		});
		
		mViewPager=(ViewPager) findViewById(R.id.viewpager);
		initVpHeader();

	}

	private void initVpHeader() {
		List<String> titles = new ArrayList<String>();
		titles.add("正在热映");
		titles.add("即将上映");
		_headerView = findViewById(R.id.vp_header);
		// Each header slot has a title view at the same index in vpTextViews and an underline in
		// vpLines.
		vpTextViews = new TextView[vpItems];
		View _vpLayout1 = (View) _headerView
				.findViewById(R.id.vp_header_view1);
		View _vpLayout2 = (View) _headerView
				.findViewById(R.id.vp_header_view2);
		vpTextViews[0] = (TextView) _headerView
				.findViewById(R.id.tv_vp_header1);
		vpTextViews[1] = (TextView) _headerView
				.findViewById(R.id.tv_vp_header2);
		
		vpLines=new View[vpItems];
		vpLines[0]=_headerView.findViewById(R.id.line_vp_header1);
		vpLines[1]=_headerView.findViewById(R.id.line_vp_header2);

		vpTextViews[0].setText(titles.get(0));
		vpTextViews[1].setText(titles.get(1));

		_vpLayout1.setOnClickListener(headerListener);
		_vpLayout2.setOnClickListener(headerListener);
	}
	
	View.OnClickListener headerListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vp_header_view1:
				updateCurPage(0);
				break;
			case R.id.vp_header_view2:
				updateCurPage(1);
				break;
			}
		}
	};

	private void updateCurPage(int index) {
		updateCurrntView(index);
		// When the page changes, setCurrentItem also fires onPageSelected, which repeats the
		// highlight; header taps still set it directly.
		mViewPager.setCurrentItem(index);
	}
	
	/**
	 * 更新当前vp选中的
	 * 
	 * @param currentIndex
	 */
	private void updateCurrntView(int currentIndex) {
		// Every tab is reset to gray text and a transparent line first, so only the chosen index
		// stays highlighted.
		for(int i=0;i<vpItems;i++){
			vpTextViews[i].setTextColor(getResources().getColor(
					R.color.gray_color));
			vpLines[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		vpTextViews[currentIndex].setTextColor(getResources().getColor(
				R.color.cur_theme_color));
		vpLines[currentIndex].setBackgroundColor(getResources().getColor(
				R.color.cur_theme_color));
	}

	private void setupViewPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();

		FilmsListFragment fragment = new FilmsListFragment();
		// Fragment order fixes page order: argument 0 is page 0 and argument 1 is page 1, matching
		// the header titles.
		fragments.add(fragment.newInstance(0));
		
		FilmsListFragment fragment1 = new FilmsListFragment();
		fragments.add(fragment1.newInstance(1));
		
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager(), fragments, null);

		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				updateCurrntView(index);
			}
		});
		// getInt returns 0 when "index" is absent; only 1 opens the second page, and any other
		// value or no extras opens the first.
		Bundle mBundle=getIntent().getExtras();
		if (mBundle!=null) {
			int index=mBundle.getInt("index");
			if (index==1) {
				updateCurPage(1);
			}else{
				updateCurPage(0);
			}
		}else {
			updateCurPage(0);
		}
	}
}
