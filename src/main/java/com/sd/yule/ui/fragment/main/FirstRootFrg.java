/*
 * Builds the home screen's top area: a ViewPager of six child fragments with a MagicIndicator
 * strip of scaling title tabs above it. onCreateView inflates the layout once, keeps it in
 * mFragmentView and calls initViews a single time; initViews looks up the pager and fills it
 * through initViewPager. The pager and the title strip stay in step both ways. A title click moves
 * the pager, and the pager's page-change listener forwards scroll and selection events to the
 * indicator and records the selected page in the static curPosition. Page visits are reported to
 * the analytics agent between onResume and onPause.
 */
package com.sd.yule.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.magicindicator.MagicIndicator;
import com.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lib.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.sd.yule.R;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.IndicatorTabBar;
import com.sd.yule.main.MyApplication;
import com.sd.yule.ui.fragment.BaseHomeFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:首页顶部界面
 */
public class FirstRootFrg extends BaseHomeFragment {
    /**
     * Inflated root kept across onCreateView calls, so the pager and its child fragments are built
     * only once per fragment instance.
     */
    private View mFragmentView;

    /**
     * Pages in order; index i here matches caption i in titles, and both hold six entries.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    ViewPager mViewPager;
    IndicatorTabBar mIndicatorTabBar;

    /**
     * Static, so it is shared by every instance and outlives this one. It holds the last page
     * index delivered to onPageSelected and starts at 0, the first tab.
     */
    public static int curPosition = 0;
    /**
     * Set once the layout is inflated; together with mHasLoadedOnce it limits initViews to the
     * first onCreateView.
     */
    private boolean isPrepared;//是否准备好
    private boolean mHasLoadedOnce;//是否加载过一次


    public static FirstRootFrg newInstance() {
        FirstRootFrg mFragment = new FirstRootFrg();

        return mFragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics agent can
        // time the visit.
        MobclickAgent.onPageStart("FrgMainFirst"); //自定义页面名称
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgMainFirst");
    }


    private void initViews() {
        mViewPager = (ViewPager) mFragmentView.findViewById(R.id.vp_common_show);
        mIndicatorTabBar = (IndicatorTabBar) mFragmentView.findViewById(R.id.frg_first_root_tab_indicator);

        // Runs after both lookups because initViewPager uses mViewPager and also searches
        // mFragmentView for the indicator.
        initViewPager();
    }


    /**
     * Tab captions in pager order. Changing their count without changing the fragments added to
     * mTabs would make the strip and the pager disagree in length.
     */
    String[] titles = {"推荐", "视频", "明星现场", "时尚", "游戏", "封面"};
    private void initViewPager() {
        // The first page is a different fragment class. Pages 1 to 5 are FirstTabFrg2 instances,
        // each given its own tab index with lazy loading turned on.
        mTabs.add(FirstFrg1.newInstance());
        mTabs.add(FirstTabFrg2.newInstance(1, true));
        mTabs.add(FirstTabFrg2.newInstance(2, true));
        mTabs.add(FirstTabFrg2.newInstance(3, true));
        mTabs.add(FirstTabFrg2.newInstance(4, true));
        mTabs.add(FirstTabFrg2.newInstance(5, true));
        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        mViewPager.setAdapter(new MyAdapter(getChildFragmentManager(), mTabs));

        //创建标题数据集合
        tabNames = new ArrayList<>();
        // Captions are copied into tabNames because the navigator adapter reads titles by index
        // and count through that list.
        for (int i = 0; i < titles.length; i++) {
            tabNames.add(titles[i]);
        }
        //MagicIndicator
        final MagicIndicator magicIndicator = (MagicIndicator) mFragmentView.findViewById(R.id.first_root_magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Pivot scrolling keeps the selected title scrolled toward the middle of the strip when
        // the tabs do not all fit on screen.
        commonNavigator.setEnablePivotScroll(true);

        //adapter
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while tabNames is still unset, so the strip stays empty instead of
                // throwing.
                return tabNames == null ? 0 : tabNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                // A fresh title view is made for each index. It is drawn at 0.88 of its size when
                // not selected and in the theme colour when selected.
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabNames.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                colorTransitionPagerTitleView.setMinScale(0.88f);
                colorTransitionPagerTitleView.setTypeface(MyApplication.getInstance().getTypeface());

                colorTransitionPagerTitleView.setNormalColor(UIUtils.getColor(R.color.first_root_tab_text_normal));
                colorTransitionPagerTitleView.setSelectedColor(UIUtils.getColor(R.color.cur_theme_color));
                //设置点击事件，切换ViewPager位置
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured separately for each title, so each click jumps to its
                        // own page; the pager's listener then updates the strip and curPosition.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator view is supplied, so only the title styling marks the selected tab.
                return null;
            }
        });
        //绑定
        magicIndicator.setNavigator(commonNavigator);
        //将ViewPager的滑动同步到指示器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // All three callbacks forward to the indicator, so its animation follows finger
                // drags as well as clicks on titles.
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // This is the only place curPosition changes, and it runs after the indicator has
                // been told about the new page.
                curPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        // Keeps up to three pages on each side of the current one alive. With six pages, most
        // switches reuse existing page views instead of recreating them.
        mViewPager.setOffscreenPageLimit(3);

    }


    /**
     * Built in initViewPager and null before that, which getCount guards against.
     */
    private List<String> tabNames;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls return the stored view.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_first_root, container, false);
            isPrepared = true;
        }
        if (mFragmentView != null) {
            // initViews runs only on the first call, since mHasLoadedOnce is never cleared; a
            // second run would add six more fragments to mTabs.
            if (isPrepared && !mHasLoadedOnce) {
                initViews();
                mHasLoadedOnce = true;
            }

            return mFragmentView;
        } else {
            // 复用已有的View时，如果它已经被加入到viewgroup中，需要先将它移除。
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
            return mFragmentView;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.e("--------------------FirstFrg------onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("--------------------FirstFrg------oncreate执行");
    }

    /**
     * Detaches the kept root from its container before the base teardown, so the next onCreateView
     * can hand back the same view without it still belonging to the old parent.
     */
    @Override
    public void onDestroyView() {
        ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        super.onDestroyView();
    }


    /**
     * Feeds the pager from the list passed in, which is the same object as mTabs. getCount reads
     * that list through _tabFrgs, while getItem reads mTabs directly.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        List<Fragment> _tabFrgs;

        public MyAdapter(FragmentManager fm, List<Fragment> tabFrgs) {
            super(fm);
            _tabFrgs = tabFrgs;
        }

        @Override
        public int getCount() {

            return _tabFrgs.size();
        }

        @Override
        public Fragment getItem(int position) {

            return mTabs.get(position);
        }
    }
}
