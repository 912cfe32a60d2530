/*
 * Shows four tabbed lists, each a GameListFragment built for index 0 to 3, in a ViewPager under a
 * custom header of four labels with underlines. Tapping a header highlights it and moves the pager
 * to that page, and swiping the pager highlights the matching header through onPageSelected, so
 * both paths meet in updateCurrntView. initViews must run before setupViewPager and any header
 * tap, because it finds mViewPager and fills the label and line arrays.
 */
package com.sd.yule.ui.activity.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.ui.fragment.detail.GameListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏大厅
 */
public class GameMoreAct extends SwipeBackActivity implements View.OnClickListener {
    //viewpage的tab标签
    private View _headerView;
    /**
     * Number of tabs; the header arrays, the four labels and the four fragments in setupViewPager
     * must all match it.
     */
    private int vpItems = 4;
    private TextView[] vpTextViews;
    private View[] vpLines;

    private ViewPager mViewPager;//内容页面管理


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarDarkMode(true, this);
        HtUtils.initSystemBar(this, R.color.transparent);
        setContentView(R.layout.ht_ui_game_more);
        initViews();
        initData();
        setupViewPager();
        setListener();

    }


    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        initVpHeader();
    }

    /**
     * 初始化underLineTabHeader
     */
    private void initVpHeader() {
        List<String> list = new ArrayList<>();
        String s1 = "解说";
        String s2 = "直播";
        String s3 = "赛事";
        String s4 = "娱乐";
        list.add(s1);
        list.add(s2);
        list.add(s3);
        list.add(s4);

        _headerView = findViewById(R.id.vp_header);
        View _vpLayout1 = _headerView.findViewById(R.id.vp_header_view1);
        View _vpLayout2 = _headerView.findViewById(R.id.vp_header_view2);
        View _vpLayout3 = _headerView.findViewById(R.id.vp_header_view3);
        View _vpLayout4 = _headerView.findViewById(R.id.vp_header_view4);
        // The third and fourth header cells are set visible here so that all four tabs appear.
        _vpLayout3.setVisibility(View.VISIBLE);
        _vpLayout4.setVisibility(View.VISIBLE);
        vpTextViews = new TextView[vpItems];
        vpTextViews[0] = (TextView) _headerView.findViewById(R.id.tv_vp_header1);
        vpTextViews[1] = (TextView) _headerView.findViewById(R.id.tv_vp_header2);
        vpTextViews[2] = (TextView) _headerView.findViewById(R.id.tv_vp_header3);
        vpTextViews[3] = (TextView) _headerView.findViewById(R.id.tv_vp_header4);
        vpLines = new View[vpItems];
        vpLines[0] = _headerView.findViewById(R.id.line_vp_header1);
        vpLines[1] = _headerView.findViewById(R.id.line_vp_header2);
        vpLines[2] = _headerView.findViewById(R.id.line_vp_header3);
        vpLines[3] = _headerView.findViewById(R.id.line_vp_header4);
        vpTextViews[0].setText(list.get(0));
        vpTextViews[1].setText(list.get(1));
        vpTextViews[2].setText(list.get(2));
        vpTextViews[3].setText(list.get(3));
        // headerListener is a field initializer, so it is already set when onCreate reaches this
        // point, even though it is declared below.
        _vpLayout1.setOnClickListener(headerListener);
        _vpLayout2.setOnClickListener(headerListener);
        _vpLayout3.setOnClickListener(headerListener);
        _vpLayout4.setOnClickListener(headerListener);
        // Highlights the first tab to match the pager, which starts on page 0.
        updateCurrntView(0);
    }

    /**
     * Tab View的点击事件
     */
    View.OnClickListener headerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each header id maps to the same index for both the highlight and the page, so header
            // order and fragment order must agree.
            switch (v.getId()) {
                case R.id.vp_header_view1:
                    updateCurrntView(0);
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.vp_header_view2:
                    updateCurrntView(1);
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.vp_header_view3:
                    updateCurrntView(2);
                    mViewPager.setCurrentItem(2);
                    break;
                case R.id.vp_header_view4:
                    updateCurrntView(3);
                    mViewPager.setCurrentItem(3);
                    break;
            }
        }
    };


    /**
     * 根据当前选择的按钮更新界面
     *
     * @param currentIndex
     */
    private void updateCurrntView(int currentIndex) {
        // Resets every tab to grey with a transparent underline, then colours only the chosen one;
        // currentIndex must be between 0 and vpItems - 1 or the array access throws.
        for (int i = 0; i < vpItems; i++) {
            vpTextViews[i].setTextColor(getResources().getColor(R.color.gray_color));
            vpLines[i].setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        vpTextViews[currentIndex].setTextColor(getResources().getColor(R.color.cur_theme_color));
        vpLines[currentIndex].setBackgroundColor(getResources().getColor(R.color.cur_theme_color));
    }


    private void initData() {

    }

    private void setListener() {

    }

    private void setupViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        Fragment gl1 = new GameListFragment();
        // Fragments are added in tab order, so list position i is what header i shows.
        fragmentList.add(GameListFragment.newInstance(0));

        Fragment gl2 = new GameListFragment();
        fragmentList.add(GameListFragment.newInstance(1));

        Fragment gl3 = new GameListFragment();
        fragmentList.add(GameListFragment.newInstance(2));

        Fragment gl4 = new GameListFragment();
        fragmentList.add(GameListFragment.newInstance(3));

        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList, null);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step when the user swipes instead of tapping a tab.
                updateCurrntView(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


}
