/*
 * Shows a two-page list screen with a tabbed header and a dropdown filter list behind a dimming
 * mask. Header taps and page swipes both go through updateCurrntView, which highlights one tab.
 * DropdownButtonsController owns the filter list: it seeds an all-items entry, rebuilds the
 * remaining entries from the labels field, and plays the show and hide animations. The final
 * hiding happens when the mask fade-out ends. onCreate must run initViews before setupViewPager,
 * because the header arrays used on page selection are built there.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.widget.dropdownmenu.DropdownItemObject;
import com.sd.yule.common.widget.dropdownmenu.DropdownListView;
import com.sd.yule.common.widget.dropdownmenu.TopicLabelObject;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.sd.yule.ui.fragment.detail.ShowListFragment;

import java.util.ArrayList;
import java.util.List;

public class ShowListActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ViewPager mViewPager;
	private View _headerView, _mask;
	private DropdownListView _filterLv;
	Animation dropdown_in, dropdown_out, dropdown_mask_out;
	private List<TopicLabelObject> labels = new ArrayList<TopicLabelObject>();
	private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setStatusBarDarkMode(true, this);
		HtUtils.initSystemBar(this, HtUtils.HT_STATUSBAR_COLOR);
		setContentView(R.layout.ht_act_ui_show);
		initViews();
		setupViewPager();
		initData();
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// Builds the header arrays and ends by highlighting tab 0, which reads them.
		initVpHeader();

		_mask = findViewById(R.id.mask);
		_filterLv = (DropdownListView) findViewById(R.id.filter_lv);
		
		// The animations must be loaded before init runs, since init attaches a listener to
		// dropdown_mask_out.
		dropdown_in = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(this,R.anim.dropdown_mask_out);
		
		dropdownButtonsController.init();

		// flushLabels reads exactly the first five entries of labels, so at least five must be
		// added before flushAllLabels.
		TopicLabelObject topicLabelObject1 = new TopicLabelObject(2, 1, "演唱会");
		labels.add(topicLabelObject1);

		TopicLabelObject topicLabelObject2 = new TopicLabelObject(3, 1, "曲艺杂谈");
		labels.add(topicLabelObject2);

		TopicLabelObject topicLabelObject3 = new TopicLabelObject(4, 1, "话剧舞台剧");
		labels.add(topicLabelObject3);

		TopicLabelObject topicLabelObject4 = new TopicLabelObject(5, 1, "舞蹈芭蕾");
		labels.add(topicLabelObject4);

		TopicLabelObject topicLabelObject5 = new TopicLabelObject(6, 1, "体育赛事");
		labels.add(topicLabelObject5);

		dropdownButtonsController.flushAllLabels();
	}
	
	private void initData() {
		_mask.setOnClickListener(this);
	}

	private void setupViewPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();

		ShowListFragment item1 = new ShowListFragment();
		// The two fragments use indices 0 and 1, matching the two header tabs and vpItems.
		fragments.add(ShowListFragment.newInstance(0));
		item1 = new ShowListFragment();
		fragments.add(ShowListFragment.newInstance(1));
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, null);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateCurrntView(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Sizes the tab text and underline arrays, so it must equal the number of header views wired
	 * in initVpHeader.
	 */
	private int vpItems = 2;
	private TextView vpTextViews[];

	private View vpLines[];

	private void initVpHeader() {
		List<String> titles = new ArrayList<String>();
		titles.add("热门");
		titles.add("本地");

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
		
		updateCurrntView(0);
	}

	/**
	 * A tap recolors the tabs at once and switches the page, and onPageSelected then recolors
	 * again with the same index.
	 */
	View.OnClickListener headerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vp_header_view1: {
				updateCurrntView(0);
				mViewPager.setCurrentItem(0);
				break;
			}

			case R.id.vp_header_view2: {
				updateCurrntView(1);
				mViewPager.setCurrentItem(1);
				break;
			}

			default:
				break;
			}

		}
	};

	/**
	 * Turns every tab gray with a transparent underline, then highlights only currentIndex, which
	 * must be below vpItems.
	 */
	private void updateCurrntView(int currentIndex) {
		for (int i = 0; i < vpItems; i++) {
			vpTextViews[i].setTextColor(getResources().getColor(R.color.gray_color));
			vpLines[i].setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		vpTextViews[currentIndex].setTextColor(getResources().getColor(R.color.cur_theme_color));
		vpLines[currentIndex].setBackgroundColor(getResources().getColor(R.color.cur_theme_color));
	}

	private boolean isChecked = false; // 筛选
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dim mask closes the dropdown.
		case R.id.mask:
			isChecked = false;
			dropdownButtonsController.hide();
			break;
		
		}
	}
	
	/**
	 * Only one list is shown at a time. It is tracked in currentDropdownList, where null means no
	 * list is open.
	 */
	private class DropdownButtonsController implements DropdownListView.Container{
		private DropdownListView currentDropdownList;
		private List<DropdownItemObject> datasetAllLabel = new ArrayList<DropdownItemObject>();
		
		/**
		 * Closes any list that is already open, then shows the mask and slides in the new list.
		 */
		@Override
		public void show(DropdownListView view) {
			if (currentDropdownList != null) {
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.setVisibility(View.GONE);
			}
			currentDropdownList = view;
			_mask.clearAnimation();
			_mask.setVisibility(View.VISIBLE);
			currentDropdownList.clearAnimation();
			currentDropdownList.startAnimation(dropdown_in);
			currentDropdownList.setVisibility(View.VISIBLE);
		}

		/**
		 * Only starts the fade-out animations, so the views stay visible until the mask animation
		 * ends and its listener calls reset. If show runs again before that, currentDropdownList
		 * is no longer null and the reset is skipped.
		 */
		@Override
		public void hide() {
			if (currentDropdownList != null) {
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				_mask.clearAnimation();
				_mask.startAnimation(dropdown_mask_out);
			}
			currentDropdownList = null;
		}

		/**
		 * Reacts only to the filter list, rebinding it so the list redraws with its current
		 * selection.
		 */
		@Override
		public void onSelectionChanged(DropdownListView view) {
			if (view == _filterLv) {
				updateLabels(getCurrentLabels());
				isChecked = false;
			}
		}
		
		void reset(){
			_filterLv.setVisibility(View.GONE);
			_mask.setVisibility(View.GONE);
			_filterLv.clearAnimation();
			_mask.clearAnimation();
		}
		
		/**
		 * Seeds the dataset with the all-items entry under id 1 and selects it; flushLabels always
		 * keeps this first entry.
		 */
		void init(){
			reset();

			final int ID_FIRST = 1;
			datasetAllLabel.add(new DropdownItemObject("全部", ID_FIRST,null));
			_filterLv.bind(datasetAllLabel, this, ID_FIRST);

			dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (currentDropdownList == null) {
						reset();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		
		private List<DropdownItemObject> getCurrentLabels() {
			return datasetAllLabel;
		}

		/**
		 * getCurrentLabels returns datasetAllLabel, so this rebinds only when given that same
		 * list, and it keeps the filter's currently selected id.
		 */
		void updateLabels(List<DropdownItemObject> targetList) {
			if (targetList == getCurrentLabels()) {
				datasetAllLabel = targetList;
				_filterLv.bind(datasetAllLabel, this, _filterLv.current.id);
			}
		}

		void flushAllLabels() {
			flushLabels(datasetAllLabel);
		}

		/**
		 * Trims the list back to its first entry, then appends one item per label among the first
		 * five. Entries with an empty name are skipped, and for datasetAllLabel so are those whose
		 * count is zero. For a label with id 3, the item gets id 3 and the string value "3".
		 */
		private void flushLabels(List<DropdownItemObject> targetList) {
			while (targetList.size() > 1) {
				targetList.remove(targetList.size() - 1);
			}

			int n = 5;
			for (int i = 0; i < n; i++) {
				int id =  labels.get(i).getId();
				String name =  labels.get(i).getName();
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				int topicsCount = labels.get(i).getCount();

				if (topicsCount == 0
						&& targetList == datasetAllLabel) {
					continue;
				}
				DropdownItemObject item = new DropdownItemObject( name, id,
						String.valueOf(id));
				targetList.add(item);
			}
			updateLabels(targetList);
		}
	}
	

}
