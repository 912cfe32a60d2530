/*
 * Shows the signed-in user's comments in three tabs (movies, TV series, variety shows), each a
 * MyCommentsFrg for index 0 to 2. On every resume requestToken decides what to show: signed-out
 * users see only a login prompt that opens LoginDialogActivity, and signed-in users get the tabs
 * through showContent, after a token refresh when online and the token is no longer valid.
 * showContent builds the pager only once, guarded by isInit. Saving instance state is turned off,
 * and onResume and onPause report to the analytics agent.
 */
package com.sd.yule.ui.activity.detail;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.tabmenu.PagerSlidingTabStrip;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.detail.MyCommentsFrg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的点评页面
 */

public class MyCommentsActivity extends BaseFrgActivity {


    ViewPager mViewPager;
    PagerSlidingTabStrip tabs;
    private TitleBar mTitleBar;
    private TextView unLoginView;
    private List<Fragment> mTabs = new ArrayList<>();

    /**
     * Tab titles; MyAdapter takes its page count from this array, so it must line up one to one
     * with the fragments added in initViewPager.
     */
    String[] titles = {"电影", "电视剧", "综艺"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_play_live_show);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Running the login check on each resume means that after signing in through
        // LoginDialogActivity, coming back here shows the tabs.
        requestToken();


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

        // 不保存状态
    }

    /**
     * Neither override calls super, so nothing, fragment state included, is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    private void requestToken() {
        // A signed-in user always ends up in showContent: offline, with a valid token, or after
        // any refresh result; only the log text differs.
        if (SPUtils.isLogin(this)) {
            if (NetUtils.isConnected(MyCommentsActivity.this)) {
                if (!LoginHelper.getInstance().loginTokenIsValid(MyCommentsActivity.this)) {
                    LoginHelper.getInstance().rerequestTokenValue(MyCommentsActivity.this, new LoginHelper.IRefreshTokenListener() {
                        @Override
                        public void onTokenChange(String mToken) {
                            // A refresh that returns an empty or null token still shows the
                            // content.
                            if (!StringUtils.isNullEmpty(mToken)) {
                                Logger.e("MyFavoritesActivity----requestToken-----请求成功");
                                showContent();
                            } else {
                                Logger.e("MyFavoritesActivity----requestToken-----请求失败");
                                showContent();
                            }
                        }
                    });
                } else {
                    showContent();
                }
            } else {
                showContent();
            }
        } else {
            // Signed-out case: only the login prompt is shown, and tapping it opens the login
            // dialog.
            unLoginView.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);

        }
    }

    private boolean isInit = false;

    private void showContent() {
        // initViewPager appends to mTabs, so without this guard each later resume would add three
        // more fragments to the same list.
        if (!isInit) {
            isInit = true;
            unLoginView.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);


            initViewPager();

        }
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("我的点评");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        unLoginView = (TextView) findView(R.id.tv_act_play_live_show_login_tips);

        mViewPager = (ViewPager) findView(R.id.vp_common_show);
        tabs = (PagerSlidingTabStrip) findView(R.id.tabs_common_show);
        tabs.setVisibility(View.VISIBLE);


        unLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LoginDialogActivity.class);
            }
        });
    }

    private void initViewPager() {
        // Indexes 0, 1 and 2 pair with the titles in that order.
        mTabs.add(MyCommentsFrg.newInstance(0));
        mTabs.add(MyCommentsFrg.newInstance(1));
        mTabs.add(MyCommentsFrg.newInstance(2));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles, mTabs));
        tabs.setViewPager(mViewPager);
        // Keeps the neighbouring pages' fragments alive, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);

    }


    /**
     * Pager adapter that takes its titles and page count from the titles array and its fragments
     * by position from the list.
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
            // Reads the outer mTabs rather than _tabFrgs; both point at the same list here, since
            // initViewPager passes mTabs in.
            return mTabs.get(position);
        }
    }


}
