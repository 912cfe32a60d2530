package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.sd.yule.ui.fragment.main.FourthFrg;

/**
 * 功能描述：首页，底部四个标签：新闻、影视、玩乐、我的
 */
public class MainAct extends BaseFrgActivity implements View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.main_tab_news, R.id.main_tab_film, R.id.main_tab_play, R.id.main_tab_mine};

    private Fragment[] mTabFragments = new Fragment[TAB_IDS.length];
    private TextView[] mTabViews = new TextView[TAB_IDS.length];
    private int mCurTab = -1;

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
        }
        selectTab(0);
    }

    public void setRefreshNewsCallback(RefreshNewsCallback callback) {
        this.refreshNewsCallback = callback;
    }

    public void setRefreshPlayListCallback(RefreshPlayListCallback callback) {
        this.refreshPlayListCallback = callback;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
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
        if (mCurTab == 0 && refreshNewsCallback != null) {
            refreshNewsCallback.onRefreshNews();
        } else if (mCurTab == 2 && refreshPlayListCallback != null) {
            refreshPlayListCallback.onRefreshData();
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurTab >= 0) {
            ft.hide(mTabFragments[mCurTab]);
            mTabViews[mCurTab].setTextColor(UIUtils.getColor(R.color.gray_color));
        }
        if (mTabFragments[index] == null) {
            mTabFragments[index] = createTab(index);
            ft.add(R.id.main_content, mTabFragments[index]);
        } else {
            ft.show(mTabFragments[index]);
        }
        ft.commitAllowingStateLoss();
        mTabViews[index].setTextColor(UIUtils.getColor(R.color.cur_theme_color));
        mCurTab = index;
    }

    /**
     * 各标签的页面随其所在的功能加入，之前为空白页
     */
    private Fragment createTab(int index) {
        if (index == 3) {
            return FourthFrg.newInstance(true);
        }
        return new Fragment();
    }
}
