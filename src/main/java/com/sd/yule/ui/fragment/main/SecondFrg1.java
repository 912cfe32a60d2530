/*
 * Shows the same three-page tab screen as a LazyFragment. The base class calls onCreateViewLazy,
 * which sets the layout and, through initViews, finds the pager and tab strip and builds the
 * pages. onResumeLazy and onPauseLazy open and close a MobclickAgent page session named
 * "FrgMainSecond". onFragmentStartLazy rebuilds the pager whenever the tab strip reports no
 * children.
 */
package com.sd.yule.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sd.yule.R;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.views.tabmenu.PagerSlidingTabStrip;
import com.sd.yule.main.MyApplication;
import com.sd.yule.ui.fragment.lazybase.LazyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SecondFrg1 extends LazyFragment {

	/**
	 * The flag goes into the arguments bundle under "intent_boolean_lazyLoad", and arguments are
	 * kept when the fragment is re-created.
	 */
	public static SecondFrg1 newInstance(boolean isLazyLoad)
	{
		Bundle bundle=new Bundle();
		bundle.putBoolean("intent_boolean_lazyLoad",isLazyLoad);
		SecondFrg1 fragment=new SecondFrg1();
		fragment.setArguments(bundle);
		return  fragment;
	}


	//自定义的tablayout+Viewpager
	ViewPager mViewPager;
   private List<Fragment> mTabs=new ArrayList<>();
	PagerSlidingTabStrip tabs;
	String[] titles={"电影","电视剧","综艺"};


	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		if(tabs!=null)
	Logger.e("---------------------SecondFrg----------------onResumeLazy111--"+tabs.getChildCount());
		else
			Logger.e("---------------------SecondFrg----------------onResumeLazy222--");
		// Pairs with onPageEnd in onPauseLazy under the same page name, so each visible stretch is
		// recorded as one session.
		MobclickAgent.onPageStart("FrgMainSecond");
	}

	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
		Logger.e("---------------------SecondFrg----------------onPauseLazy--");
		MobclickAgent.onPageEnd("FrgMainSecond");
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);

		setContentView(R.layout.st_ui_frg_main_second);

		initViews();
	}

	private void initViews()
	{
		// tabs is still null on the first pass, so this logs only when views were bound earlier.
		if(tabs!=null)
		   Logger.e("---------------------SecondFrg----------------LazyLoad111--"+tabs.getChildCount());

		mViewPager=(ViewPager)findViewById(R.id.pager);
		tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
		tabs.setTypeface(MyApplication.getInstance().getTypeface());

		Logger.e("---------------------SecondFrg----------------LazyLoad222--"+tabs.getChildCount());
		initViewPager();

	}


   @Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		// tabs is assigned only in initViews, so this depends on onCreateViewLazy having run
		// before the fragment starts.
		Logger.e("-----------------------onFrgStartLazy-----"+tabs.getChildCount());
		// A strip with no children is taken to mean the pager has no tabs. Each rebuild replaces
		// the three fragments in mTabs.
		if(tabs.getChildCount()<1)
		     initViewPager();
	}

	private  void  initViewPager()
	{
		// Clearing first keeps mTabs at exactly three entries however often the pager is rebuilt.
		mTabs.clear();
		mTabs.add(SecondTabFrg1.newInstance(0,true));
		mTabs.add(SecondTabFrg1.newInstance(1,true));
		mTabs.add(SecondTabFrg1.newInstance(2,true));

		mViewPager.setAdapter(new MyAdapter(getChildFragmentManager(),titles,mTabs));
		tabs.setViewPager(mViewPager);
		// A limit of 3 covers all other pages, so none of the three tabs is destroyed while
		// swiping.
		mViewPager.setOffscreenPageLimit(3);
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
			// Three titles means three pages, so mTabs must also hold three fragments for getItem
			// to stay in range.
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Serves from the outer mTabs, the same list given to the constructor.
			return mTabs.get(position);
		}
   }
}
