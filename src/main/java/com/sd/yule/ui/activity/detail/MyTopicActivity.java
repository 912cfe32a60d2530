/*
 * Shows a two-page pager with fixed titles and fragments, and a back button that finishes the
 * activity. No login check is made. The fragment list and the adapter are built anew in every
 * onCreate.
 */
package com.sd.yule.ui.activity.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sd.yule.R;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.tabmenu.PagerSlidingTabStrip;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.detail.MyTopicFrg1;
import com.sd.yule.ui.fragment.detail.MyTopicFrg2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题页面: the host of MyTopicFrg1 (关注) and MyTopicFrg2 (推荐).
 */

public class MyTopicActivity extends BaseFrgActivity {

    /**
     * Titles pair with the pages by position, so this order must match the fragments added below
     * with arguments 0 and 1.
     */
    String[] titles = {"关注", "推荐"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_play_live_show);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("我的话题");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        // A local list, handed to the adapter, which pairs each fragment with the title at the
        // same index.
        List<Fragment> mTabs = new ArrayList<>();
        mTabs.add(MyTopicFrg1.newInstance(0));
        mTabs.add(MyTopicFrg2.newInstance(1));
        ViewPager mViewPager = (ViewPager) findView(R.id.vp_common_show);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mTabs, titles));
        // The tab strip reads the page titles from the adapter, so it binds after it.
        ((PagerSlidingTabStrip) findView(R.id.tabs_common_show)).setViewPager(mViewPager);
    }
}
