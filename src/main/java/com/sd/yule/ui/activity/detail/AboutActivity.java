/*
 * About screen showing the current version name, with rows for a version check, feedback, sharing
 * the app, rating it in the store, and viewing the user agreement. A single onClick routes every
 * row. initViews binds the views, fills the version labels and prepares the share strings that the
 * recommend row later passes to SharePopupWindow. onResume and onPause report the page to
 * analytics, and both onResume and the back key close any share progress left open.
 */
package com.sd.yule.ui.activity.detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.AppUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ShareHelper;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 */
public class AboutActivity extends BaseFrgActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private View itemNewVersion;
    private View itemFeedBack;
    private View itemRecommend;
    private View itemAppScore;
    private TextView tvCurVersion;
    private TextView tvNewVersion;
    private TextView tvUserAgreement;
    /**
     * Only loadData reads this, to decide whether the new-version label is visible.
     */
    private boolean isNewVersion = false;//是否有新版本
    //分享
    private String title = null;
    private String titleUrl = null;
    private String imageUrl = null;
    private String shareText = null;

    /**
     * Combines the title, the description and the link into one text.
     */
    private String weiboShareText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        setContentView(R.layout.st_ui_act_about);
        initViews();
    }

    /**初始化View*/
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.title_about));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        itemNewVersion = findViewById(R.id.item_act_about_new_version);
        itemFeedBack = findViewById(R.id.item_act_about_feedback);
        itemRecommend = findViewById(R.id.item_act_about_recommend);
        itemAppScore = findViewById(R.id.item_act_about_app_score);
        tvCurVersion = (TextView) findViewById(R.id.tv_act_about_cur_version);
        tvNewVersion = (TextView) findViewById(R.id.tv_act_about_new_version);
        tvUserAgreement = (TextView) findViewById(R.id.tv_act_about_user_agreement);
        itemNewVersion.setOnClickListener(this);
        itemFeedBack.setOnClickListener(this);
        itemRecommend.setOnClickListener(this);
        itemAppScore.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);

        loadData();
        initShareData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutPage");
        MobclickAgent.onResume(this);
        ShareHelper.getInstance().closeProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutPage");
        MobclickAgent.onPause(this);
    }

    /**
     * 加载版本数据
     */
    private void loadData() {
        try {
            // Any exception while filling the labels is only printed, leaving the labels as they
            // are in the layout.
            tvCurVersion.setText("娱乐汇  " + AppUtils.getVersionName(this));
            tvNewVersion.setText("1.2.4");
            // GONE removes the label from the layout when there is no newer version.
            if (isNewVersion) {
                tvNewVersion.setVisibility(View.VISIBLE);
            } else {
                tvNewVersion.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载分享资源
     */
    private void initShareData() {
        title = "娱乐汇--汇集全网娱乐媒体资源";
        titleUrl = "http://www.entertainment-hub.example/";
        shareText = UIUtils.getString(R.string.app_description);
        imageUrl = "";
        // Builds "应用[" + title + "] !\n", followed by the app description and then the link.
        weiboShareText = "应用[" + title + "] !\n" + shareText + titleUrl;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.item_act_about_new_version:
                // When offline, the tap does nothing and shows no toast.
                if (NetUtils.isConnected(this)) {

                    AppToast.showShortToast(this, "正在检测新版本....");
                    // The second toast appears after 1000 ms, and this code makes no network
                    // request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppToast.showShortToast(AboutActivity.this, "已是最新版本!");
                        }
                    }, 1000);
                }
                break;
            case R.id.item_act_about_feedback:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.item_act_about_recommend:
                // The logo bitmap is decoded on every tap and passed to the popup with the share
                // strings.
                Bitmap isBitMap = ImageUtil.readBitMap(this, R.drawable.app_logo);
                new SharePopupWindow(this).setShareData(title, titleUrl, shareText, imageUrl, weiboShareText, isBitMap, null);
                break;
            case R.id.item_act_about_app_score:
                // Rapid repeat taps are dropped, so the store does not open twice.
                if (!ToolForGe.isFastDoubleClick()) {
                    // Builds a market details URI from this app's package name. If no store app
                    // handles it, ActivityNotFoundException is caught and only printed.
                    String mAddress = "market://details?id=" + getPackageName();
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse(mAddress));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_act_about_user_agreement:
                String agreementUrl = "http://www.entertainment-hub.example/agreement.html";
                // Passes isShowMore false, so the agreement page has no more menu.
                WebViewActivity3.openActivity(this, UIUtils.getString(R.string.agreement_title), agreementUrl, false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when closeProgress returns true; otherwise normal back handling
        // runs.
        if (KeyEvent.KEYCODE_BACK == keyCode && ShareHelper.getInstance().closeProgress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
