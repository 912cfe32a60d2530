/*
 * Builds a three-page tabbed screen, a ViewPager driven by a PagerSlidingTabStrip, under a
 * lazy-load scheme. onCreateView inflates the layout once, caches it in mFragmentView, marks the
 * fragment prepared and calls lazyLoad. lazyLoad runs only when prepared and not yet loaded. It
 * finds the pager and tab strip, applies the application typeface and builds the pages, so this
 * set-up happens at most once per instance. MyAdapter serves titles from titles and pages from
 * mTabs, both in the same order.
 */
package com.sd.yule.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sd.yule.R;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.views.tabmenu.PagerSlidingTabStrip;
import com.sd.yule.main.MyApplication;
import com.sd.yule.ui.fragment.BaseHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class SecondFrg extends BaseHomeFragment {

    //懒加载  begin
	private View  mFragmentView;
	/**
	 * Set once the layout is inflated; lazyLoad needs it because it looks up views inside
	 * mFragmentView.
	 */
	private boolean isPrepared;
	/**
	 * Stops a second build, which would append three more fragments to mTabs since initViewPager
	 * never clears it.
	 */
	private  boolean  mHasLoadedOnce;
  //懒加载  end

	//自定义的tablayout+Viewpager
	ViewPager mViewPager;
   private List<Fragment> mTabs=new ArrayList<>();
	PagerSlidingTabStrip tabs;
	DisplayMetrics dm;
	String[] titles={"电影","电视剧","综艺"};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the cached view keeps the pager and its child fragments when the view is
		// recreated, instead of inflating anew.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.st_ui_frg_main_second, container, false);
			isPrepared = true;

			lazyLoad();
		}

		// 缓存的视图在此处已不为空，直接返回，不会从parent中移除
		if (mFragmentView == null) {
			ViewGroup parent = (ViewGroup) mFragmentView.getParent();
			if (parent != null) {
				parent.removeView(mFragmentView);
			}
		}
		return mFragmentView;
	}

	@Override
	protected void lazyLoad() {
          if (!isPrepared || mHasLoadedOnce) {
            return;
          }

		Logger.e("---------------------SecondFrg----------------LazyLoad--");
		dm = getResources().getDisplayMetrics();
		mViewPager=(ViewPager)mFragmentView.findViewById(R.id.pager);
		tabs=(PagerSlidingTabStrip)mFragmentView.findViewById(R.id.tabs);
		tabs.setTypeface(MyApplication.getInstance().getTypeface());
		
		initViewPager();

		mHasLoadedOnce = true;
	}

	private  void  initViewPager()
	{
		mTabs.add(SecondTabFrg1.newInstance(0,false));
		mTabs.add(SecondTabFrg1.newInstance(1,true));
		mTabs.add(SecondTabFrg1.newInstance(2,true));

		mViewPager.setAdapter(new MyAdapter(getChildFragmentManager(),titles,mTabs));
		tabs.setViewPager(mViewPager);
		// With three pages, a limit of 3 keeps every tab fragment alive while swiping.
		mViewPager.setOffscreenPageLimit(3);
	}

	@Override
	public void onDestroyView() {
		((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
		super.onDestroyView();
	}

	public class MyAdapter extends FragmentPagerAdapter{

	  String[] _titles;
	  List<Fragment>  _tabFrgs;
	   public  MyAdapter(FragmentManager fm,String[] titles,List<Fragment> tabFrgs){
		   super(fm);
		   this._titles=titles;
		   this._tabFrgs=tabFrgs;
	   }

	   @Override
	   public CharSequence getPageTitle(int position)
	   {
		   return  _titles[position];
	   }

		@Override
		public int getCount() {
			// The count comes from titles, so titles and mTabs must stay the same length; three
			// titles with two fragments would put getItem(2) out of range.
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Reads the outer mTabs list, which is the same list passed in as tabFrgs.
			return mTabs.get(position);
		}
   }
}
