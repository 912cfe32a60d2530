/*
 * Hosts three fragment tabs under a sliding tab strip: GameListFragment pages for indexes 0 and 1,
 * and a PlayLiveShowThirdTabFrg. onCreate calls initViews before initViewPager, because
 * initViewPager uses the pager and strip that initViews finds. MyAdapter takes its page count from
 * titles and its pages from mTabs.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.tabmenu.PagerSlidingTabStrip;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.detail.GameListFragment;
import com.sd.yule.ui.fragment.detail.PlayLiveShowThirdTabFrg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播
 */
public class PlayLiveActivity  extends BaseFrgActivity{

    private TitleBar mTitleBar;
    ViewPager mViewPager;
    PagerSlidingTabStrip tabs;
    private List<Fragment> mTabs = new ArrayList<Fragment>();
    /**
     * Page titles by index; their count sets the adapter's page count, so each title needs a
     * matching fragment in mTabs at the same position.
     */
    String[] titles = new String[]{"娱乐表演", "游戏直播", "明星现场"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_ui_act_play_live_show);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();
        initViewPager();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayLivePage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlayLivePage");
        MobclickAgent.onPause(this);
    }

    /**
     * ==========================================
     * 初始化控件
     * ==========================================
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("直播");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        mViewPager = (ViewPager) findView(R.id.vp_common_show);
        tabs = (PagerSlidingTabStrip) findView(R.id.tabs_common_show);
        tabs.setVisibility(View.VISIBLE);
    }
    /**
     * Fragments are added and the adapter is set before the strip is linked, because the strip
     * reads its titles and count from the pager's adapter.
     */
    private void initViewPager() {
        // fragments
        mTabs.add(GameListFragment.newInstance(0));
        mTabs.add(GameListFragment.newInstance(1));
        mTabs.add(PlayLiveShowThirdTabFrg.newInstance(0));
        // init view pager
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles, mTabs));
        // sliding tabs
        tabs.setViewPager(mViewPager);
        // With three pages, a limit of 3 keeps every tab's fragment view alive while switching.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Counts pages by _titles and returns fragments by position from the outer mTabs list;
     * FragmentPagerAdapter calls getItem only when that page's fragment is not already in the
     * manager.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;
        List<Fragment> _tabFrgs;

        public MyAdapter(FragmentManager fm, String[] titles, List<Fragment> tabFrgs) {
            super(fm);
            this._titles = titles;
            this._tabFrgs = tabFrgs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            return mTabs.get(position);
        }

    }
}
