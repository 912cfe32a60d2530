/*
 * Hosts the four bottom tabs, each backed by a fragment that is created on its first selection and
 * afterwards only hidden or shown, so each tab keeps its state. Fragments are tagged "main_tab_"
 * plus their index, which lets a recreated activity find the ones the fragment manager still
 * holds. Tapping the tab that is already selected forwards a refresh to callbacks that child
 * fragments register through the two setters. For a logged-in user, the new-message count is
 * fetched on every resume and whenever the fourth tab is selected. The count is stored in
 * MyApplication, and a tip is shown when it is positive.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sd.yule.common.manager.HasNewMessageManager;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.component.service.MyPushIntentService;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.AsynHttpUtil;
import com.sd.yule.support.http.Url;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.main.FirstRootFrg;
import com.sd.yule.ui.fragment.main.FourthFrg;
import com.sd.yule.ui.fragment.main.SecondFrg1;
import com.sd.yule.ui.fragment.main.ThirdFrg1;

import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * 功能描述：首页，底部四个标签：新闻、影视、玩乐、我的
 */
public class MainAct extends BaseFrgActivity implements View.OnClickListener {

    /**
     * The position of each id is the tab index, 0 to 3, that createTab, refreshCurTab and the
     * index == 3 check in selectTab rely on. Both arrays below are sized from it.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_news, R.id.main_tab_film, R.id.main_tab_play, R.id.main_tab_mine};

    private Fragment[] mTabFragments = new Fragment[TAB_IDS.length];
    private TextView[] mTabViews = new TextView[TAB_IDS.length];
    /**
     * -1 means no tab is selected yet, so the first selectTab call has no previous tab colour to
     * reset.
     */
    private int mCurTab = -1;

    /**
     * Both callbacks stay null until a child fragment registers one, and refreshCurTab checks for
     * null before calling.
     */
    private RefreshNewsCallback refreshNewsCallback;
    private RefreshPlayListCallback refreshPlayListCallback;

    public interface RefreshNewsCallback {
        void onRefreshNews();
    }

    public interface RefreshPlayListCallback {
        void onRefreshData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HtUtils.initSystemBar(this, R.color.title_bar_color);
        setContentView(R.layout.ht_act_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabViews[i] = findView(TAB_IDS[i]);
            mTabViews[i].setOnClickListener(this);
            // After recreation the fragment manager still holds fragments under these tags.
            // Reusing them stops selectTab from adding a second copy. On a fresh start every entry
            // is null.
            mTabFragments[i] = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
        }
        findView(R.id.main_search).setOnClickListener(this);
        // The first tab is selected at start, taking mCurTab from -1 to 0.
        selectTab(0);
        // 推送：消息交给 MyPushIntentService，注册得到的 device token 交给 MyApplication
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        MyApplication.getInstance().setUmengDeviceToken(pushAgent.getRegistrationId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message count is refreshed each time the activity returns to the foreground, not
        // only when the fourth tab is picked.
        requestNewMsgCount();
    }

    public void setRefreshNewsCallback(RefreshNewsCallback callback) {
        this.refreshNewsCallback = callback;
    }

    public void setRefreshPlayListCallback(RefreshPlayListCallback callback) {
        this.refreshPlayListCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_search) {
            openActivity(SearchActivity.class);
        }
        // A search click also reaches this loop, but its id matches no tab id, so it changes
        // nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                // Example: tapping tab 2 while on tab 2 calls refreshCurTab; tapping tab 1 instead
                // calls selectTab(1).
                if (i == mCurTab) {
                    refreshCurTab();
                } else {
                    selectTab(i);
                }
            }
        }
    }

    /**
     * 再次点击当前标签：新闻的推荐页和玩乐列表刷新
     */
    private void refreshCurTab() {
        // FirstRootFrg.curPosition is a static field read directly here. The news callback fires
        // only while it is 0.
        if (mCurTab == 0 && FirstRootFrg.curPosition == 0 && refreshNewsCallback != null) {
            refreshNewsCallback.onRefreshNews();
        } else if (mCurTab == 2 && refreshPlayListCallback != null) {
            refreshPlayListCallback.onRefreshData();
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurTab >= 0) {
            mTabViews[mCurTab].setTextColor(UIUtils.getColor(R.color.gray_color));
        }
        // Every other fragment that exists is hidden. Tabs never opened are still null and are
        // skipped.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (i != index && mTabFragments[i] != null) {
                ft.hide(mTabFragments[i]);
            }
        }
        // The first visit creates the fragment and adds it under the tag that onCreate looks up.
        // Later visits only show the existing instance.
        if (mTabFragments[index] == null) {
            mTabFragments[index] = createTab(index);
            ft.add(R.id.main_content, mTabFragments[index], "main_tab_" + index);
        } else {
            ft.show(mTabFragments[index]);
        }
        // commitAllowingStateLoss lets the switch run even after the state has been saved, at the
        // cost of losing it if that state is later restored.
        ft.commitAllowingStateLoss();
        mTabViews[index].setTextColor(UIUtils.getColor(R.color.cur_theme_color));
        mCurTab = index;
        // Index 3 is the "我的" tab, so opening it refreshes the message count.
        if (index == 3) {
            requestNewMsgCount();
        }
    }

    /**
     * 新消息数：存入 MyApplication，有新消息时显示“我的”页的提示
     */
    private void requestNewMsgCount() {
        // When not logged in, no request is made and the stored count is left unchanged.
        if (!SPUtils.isLogin(this)) {
            return;
        }
        // The access token is appended directly to the end of the URL.
        String url = Url.HAS_NEW_MESSAGE_URL + LoginHelper.getInstance().getAccessTokenValue(this);
        AsynHttpUtil.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Negative counts are stored as 0. A count of 0 stores 0 and shows no tip. Only
                // onSuccess is overridden, so a failed request leaves the stored count unchanged.
                int count = CommonJson.instance(MainAct.this).getIntValue(response.toString(), "count");
                MyApplication.getInstance().setUserMsgCount(Math.max(count, 0));
                if (count > 0) {
                    HasNewMessageManager.with(MainAct.this).disPlayNewMsgTips();
                }
            }
        });
    }

    /**
     * 标签页：0 首页，1 影视，2 玩乐，3 我的
     */
    private Fragment createTab(int index) {
        // Any index other than 0, 1 or 2 falls through to FourthFrg.
        if (index == 0) {
            return FirstRootFrg.newInstance();
        }
        if (index == 1) {
            return SecondFrg1.newInstance(true);
        }
        if (index == 2) {
            return ThirdFrg1.newInstance(true);
        }
        return FourthFrg.newInstance(true);
    }
}
