/*
 * Shows two BookGridFragment pages, built with indexes 0 and 1, in a ViewPager below a two-tab
 * header. Tapping a tab and swiping to a page both go through updateCurrntView, which resets every
 * tab and then highlights the selected one, so the header and the pager stay in step. onCreate
 * must call initViews before setupViewPager, because setupViewPager uses the pager reference that
 * initViews looks up.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.sd.yule.ui.fragment.detail.BookGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表
 */
public class BookListActivity extends BaseFragmentActivity {
	/**
	 * Sets the size of both header arrays and the bound of the reset loop. The header code fills
	 * exactly slots 0 and 1, so raising this value alone would leave null slots and the loop would
	 * fail on them.
	 */
	private int vpItems = 2;
	private View _headerView;
	private TextView[] vpTextViews;
	private View[] vpLines;
	private ViewPager mViewPager;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 将状态栏改为黑色模式
        ScreenUtils.setStatusBarDarkMode(true, this);

        setContentView(R.layout.ht_activity_ui_video);
        
        initViews();
        setupViewPager();
    }

	private void initViews() {

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		initVpHeader();

	}

	private void initVpHeader() {
		List<String> titles = new ArrayList<>();
		titles.add("时下热门");
		titles.add("新书速递");

		_headerView = findViewById(R.id.vp_header);
		vpTextViews = new TextView[vpItems];
		View _vpLayout1 = _headerView.findViewById(R.id.vp_header_view1);
		View _vpLayout2 = _headerView.findViewById(R.id.vp_header_view2);
		vpTextViews[0] = (TextView) _headerView.findViewById(R.id.tv_vp_header1);
		vpTextViews[1] = (TextView) _headerView.findViewById(R.id.tv_vp_header2);
		vpLines = new View[vpItems];
		vpLines[0] = _headerView.findViewById(R.id.line_vp_header1);
		vpLines[1] = _headerView.findViewById(R.id.line_vp_header2);
		vpTextViews[0].setText(titles.get(0));
		vpTextViews[1].setText(titles.get(1));

		_vpLayout1.setOnClickListener(headerListener);
		_vpLayout2.setOnClickListener(headerListener);
		int currentIndex = 0;
		// Highlights tab 0 at start, which matches the pager's first page.
		updateCurrntView(currentIndex);
	}

	/**
	 * currentIndex must be in 0..vpItems-1. For example, with position 1 both tabs first turn gray
	 * with transparent underlines, then tab 1's text and underline take the theme color.
	 */
	private void updateCurrntView(int currentIndex) {
		for (int i = 0; i < vpItems; i++) {
			vpTextViews[i].setTextColor(getResources().getColor(R.color.gray_color));
			vpLines[i].setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		vpTextViews[currentIndex].setTextColor(getResources().getColor(R.color.cur_theme_color));
		vpLines[currentIndex].setBackgroundColor(getResources().getColor(R.color.cur_theme_color));
	}

	private void setupViewPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();

		new BookGridFragment();
		fragments.add(BookGridFragment.newInstance(0));
		new BookGridFragment();
		fragments.add(BookGridFragment.newInstance(1));

		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, null);
		mViewPager.setAdapter(adapter);
		// onPageSelected keeps the header in sync when the user swipes. The scroll callbacks are
		// required by the interface and do nothing here.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				updateCurrntView(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	
	/**
	 * Both header layouts share this listener. It is set in a field initializer, so it already
	 * exists when onCreate calls initVpHeader and attaches it.
	 */
	View.OnClickListener headerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vp_header_view1:
				updateCurrntView(0);
				// The highlight is updated here directly. If the page actually changes,
				// setCurrentItem also fires onPageSelected, which runs the same update again with
				// the same index.
				mViewPager.setCurrentItem(0);
				break;
			case R.id.vp_header_view2:
				updateCurrntView(1);
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};
}
