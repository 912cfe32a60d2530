/*
 * Shows the message centre: a title bar above either a login tip or three tabs of message lists in
 * a ViewPager. Each onResume checks the login state. When logged out it shows the tip, and tapping
 * the tip opens LoginDialogActivity. When logged in it shows the tabs, first refreshing an expired
 * token if the device is online. The tabs and their fragments are built once, on the first
 * showContent call.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.tabmenu.PagerSlidingTabStrip;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.detail.MessageListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面
 */

public class MessagesActivity extends BaseFrgActivity {


    ViewPager mViewPager;
    PagerSlidingTabStrip tabs;
    private TitleBar mTitleBar;
    private TextView unLoginView;
    private List<Fragment> mTabs = new ArrayList<>();

    /**
     * Index order matches the type passed to MessageListFragment.newInstance in initViewPager, so
     * each tab label sits over its own list.
     */
    String[] titles = {"关于我的", "我发表的", "通知"};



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
        // Runs on every resume, so returning from the login screen logged in brings up the tabs.
        requestToken();


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The tabs appear once the token refresh answers, whether it succeeded or not, since an empty
     * token is only logged. Offline, the stored token is not checked at all.
     */
    private void requestToken() {
        if (SPUtils.isLogin(this)) {
            if (NetUtils.isConnected(MessagesActivity.this)) {
                if (!LoginHelper.getInstance().loginTokenIsValid(MessagesActivity.this)) {
                    LoginHelper.getInstance().rerequestTokenValue(MessagesActivity.this, new LoginHelper.IRefreshTokenListener() {
                        @Override
                        public void onTokenChange(String mToken) {
                            Logger.e("MessagesActivity----requestToken-----" + (StringUtils.isNullEmpty(mToken) ? "请求失败" : "请求成功"));
                            showContent();
                        }
                    });
                } else {
                    showContent();
                }
            } else {
                showContent();
            }
        } else {
            // Logged out: only the tip stays visible.
            unLoginView.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);

        }
    }

    /**
     * Guards showContent so the fragments are added and the adapter is set only once, even though
     * onResume reaches showContent again on each visit.
     */
    private boolean isInit = false;

    private void showContent() {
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
        mTitleBar.setTitle("消息中心");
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
        // Same order as titles: 关于我的, 我发表的, 通知.
        mTabs.add(MessageListFragment.newInstance(0));
        mTabs.add(MessageListFragment.newInstance(1));
        mTabs.add(MessageListFragment.newInstance(2));
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mTabs, titles));
        tabs.setViewPager(mViewPager);
        // With three pages, a limit of 3 keeps both other pages alive, so swiping never destroys a
        // tab's fragment view.
        mViewPager.setOffscreenPageLimit(3);

    }
}
