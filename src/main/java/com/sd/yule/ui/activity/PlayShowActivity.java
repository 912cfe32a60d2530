/*
 * Shows a seven-page pager of PlayShowTabFrg pages, one per position, under an IndicatorTabBar
 * that labels them with seven names. initViews finds the pager and the tab bar. initViewPager,
 * which must run after it, sets the adapter, styles the bar, links it to the pager and gives it
 * the names. hideIndicatorTabBar and showIndicatorTabBar toggle the bar, and selecting any page
 * shows it again.
 */
package com.sd.yule.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.IndicatorTabBar;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.detail.PlayShowTabFrg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 演出
 */
public class PlayShowActivity  extends BaseFrgActivity{

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_ui_act_play_show);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();
        initViewPager();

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

    /**
     * ==========================================
     * 初始化控件
     * ==========================================
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("演出");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        mViewPager = (ViewPager) findView(R.id.vp_common_show);
        mIndicatorTabBar = (IndicatorTabBar) findView(R.id.tab_indicator);
    }

    private List<Fragment> mTabs = new ArrayList<Fragment>();
    ViewPager mViewPager;
    IndicatorTabBar mIndicatorTabBar;
    String[] titles = new String[]{"娱乐表演", "游戏直播", "明星现场"};
    private List<String> tabNames;

    private void initViewPager() {
        // fragments
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PlayShowTabFrg.newInstance(position);
            }

            @Override
            public int getCount() {
                return 7;
            }
        });


        // The order sets each page's label: index 0 gets the first name and index 6 the last.
        tabNames = new ArrayList<String>();
        tabNames.add("全部");
        tabNames.add("演唱会");
        tabNames.add("舞台剧");
        tabNames.add("音乐会");
        tabNames.add("体育赛事");
        tabNames.add("舞蹈比赛");
        tabNames.add("哑剧");

        // Styling and the pager link are set before initView receives the names.
        mIndicatorTabBar.setMaxColumn(5);
        mIndicatorTabBar.setUnderLineHeight(2);
        mIndicatorTabBar.setTextColor(Color.BLACK);
        mIndicatorTabBar.setTextSelectedColor(Color.RED);
        mIndicatorTabBar.setViewPager(mViewPager);
        mIndicatorTabBar.initView(tabNames);

        // Any page change makes a bar hidden by hideIndicatorTabBar visible again.
        mIndicatorTabBar.setOnPagePageChangeListener(new IndicatorTabBar.OnPagePageChangeListener() {
            @Override
            public void onPageSelected(int postion) {
                showIndicatorTabBar();
            }
        });

        // Keeps up to three pages on each side alive, so all seven fragment views exist when page
        // 3, the middle one, is current.
        mViewPager.setOffscreenPageLimit(3);
    }

    public void hideIndicatorTabBar() {
        // INVISIBLE keeps the bar's space in the layout. The check skips the call when the bar is
        // already hidden, and showIndicatorTabBar does the same for visible.
        if (mIndicatorTabBar.getVisibility() != View.INVISIBLE) {
            mIndicatorTabBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showIndicatorTabBar() {
        if (mIndicatorTabBar.getVisibility() != View.VISIBLE) {
            mIndicatorTabBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Counts pages by _titles and returns fragments by position from the outer mTabs list.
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
