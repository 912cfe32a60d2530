/*
 * Shows one web page in a BrowserLayout under a TitleBar, set up by intent extras that the static
 * openActivity overloads write and initViews reads back. The extras are "title", "url" and
 * "isShowMore", plus an optional "attachIntent". initViews reads them and wires the back button
 * and the more menu. It then decides whether the bar keeps the passed title or follows the page's
 * own title, and posts the URL load. On back, a passed attachIntent is started before this screen
 * finishes, and onDestroy hands isShowMore to the browser layout's teardown.
 */
package com.sd.yule.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.BrowserLayout;
import com.sd.yule.common.widget.BrowserPopWindow;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.base.BaseFrgActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通用WebActivity
 * （调用 openActivity工具类方法使用）
 */
public class WebViewActivity3 extends BaseFrgActivity {

    private TitleBar mTitleBar;
    private BrowserLayout mWebView;

    private String webTitle = "";
    private String webUrl = "";
    /**
     * True only when no title was passed, so the webTitle callback may fill the bar with the
     * page's own title.
     */
    private boolean isShowWebTitle;
    private boolean isShowMore = false;
    /**
     * Decides in initViews whether the browser's controller bar is shown or hidden.
     */
    private boolean isShowBottomBar = false;

    /**
     * This overload always enables the more menu, and stores attachIntent so onBackPressed can
     * launch it.
     */
    public static void openActivity(Activity cxt, String title, String url, Intent attachIntent) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("attachIntent", attachIntent);
        intent.putExtra("isShowMore", true);
        intent.setClass(cxt, WebViewActivity3.class);
        cxt.startActivity(intent);
    }

    /**
     * Delegates with isShowMore true, so the more menu is shown.
     */
    public static void openActivity(Activity cxt, String title, String url) {
        openActivity(cxt, title, url, true);
    }

    public static void openActivity(Activity cxt, String title, String url, boolean isShowMore) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isShowMore", isShowMore);
        intent.setClass(cxt, WebViewActivity3.class);
        cxt.startActivity(intent);
    }

    /**
     * An empty title makes isShowWebTitle true, so the page's own title appears in the bar.
     */
    public static void openActivity(Activity cxt, String url) {
        openActivity(cxt, "", url);
    }

    /**
     * 百度搜索
     *
     * @param cxt
     * @param text
     */
    public static void baiduSearch(Activity cxt, String text) {
        // The query is percent-encoded as gb2312 before it is appended, and spaces become '+', so
        // "a b" is sent as "a+b". If the encoding is unsupported, the exception is only printed
        // and no page opens.
        try {
            String url = "http://www.baidu.com.cn/s?wd=" + URLEncoder.encode(text, "gb2312") + "&cl=3";
            openActivity(cxt, "", url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_common_webview);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();
    }

    private void initViews() {
        // Extras are null when the activity is started without any, and the empty defaults then
        // stay.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webTitle = bundle.getString("title");
            webUrl = bundle.getString("url");
            // Defaults to false when the key is missing, though every shown overload writes it.
            isShowMore = bundle.getBoolean("isShowMore", false);
        }

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                onBackPressed();
            }
        });

        // The icon is always set here; whether it shows is decided later from isShowMore.
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal, R.drawable.more_pgc_comment_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                new BrowserPopWindow(WebViewActivity3.this, new BrowserPopWindow.BrowserPopItemListener() {

                    @Override
                    public void onChoiceItem(int index) {
                        switch (index) {
                            case 0://刷新
                                mWebView.refreshUrl();
                                break;
                            case 1://复制链接
                                // Copies only a non-empty current URL; otherwise only a toast is
                                // shown.
                                String curUrl = mWebView.getCurUrl();
                                if (!StringUtils.isNullEmpty(curUrl)) {
                                    AppToast.showCustomToast("复制成功!");
                                    ToolForGe.copy(curUrl, WebViewActivity3.this);
                                } else {
                                    AppToast.showCustomToast("链接为空！");
                                }
                                break;
                            case 2://浏览器中打开
                                String curUrl2 = mWebView.getCurUrl();
                                if (!StringUtils.isNullEmpty(curUrl2)) {
                                    // Hands the current URL to whatever app handles ACTION_VIEW
                                    // for it.
                                    Uri uri = Uri.parse(curUrl2);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } else {
                                    AppToast.showCustomToast("链接为空！");
                                }
                                break;
                        }
                    }
                });
            }
        });

        // This is assigned after the menu listener that uses it, which works because that listener
        // only runs on a later click.
        mWebView = (BrowserLayout) findViewById(R.id.common_web_browser_layout);

        // A passed title fixes the bar text; an empty one lets page titles replace it.
        if (!StringUtils.isNullEmpty(webTitle)) {
            mTitleBar.setTitle(webTitle);
            isShowWebTitle = false;
        } else {
            isShowWebTitle = true;
        }
        // With no URL, only a toast is shown and nothing is loaded.
        if (!StringUtils.isNullEmpty(webUrl)) {
            loadingWeb(webUrl);
        } else {
            AppToast.showCustomToast("获取URL地址失败");
        }

        // INVISIBLE keeps the right view's space in the bar, unlike GONE.
        if (isShowMore)
            mTitleBar.setRightViewVisibility(View.VISIBLE);
        else
            mTitleBar.setRightViewVisibility(View.INVISIBLE);

        if (!isShowBottomBar) {
            mWebView.hideBrowserController();
        } else {
            mWebView.showBrowserController();
        }

        mWebView.setCommonWebListener(new BrowserLayout.CommonWebListener() {
            @Override
            public void webTitle(String title) {
                // Ignored when a fixed title was passed, so the page cannot overwrite it.
                if (isShowWebTitle) {
                    mTitleBar.setTitle(title);
                }
            }

            @Override
            public void stateChange(int state) {
                // The log text gives the meaning of each code: 1 start, 2 finished, 3 load error.
                switch (state) {
                    case 1:
                        Logger.e("-------webview-----start-------");
                        break;
                    case 2:
                        Logger.e("-------webview-----finished-------");
                        break;
                    case 3:
                        Logger.e("-------webview-----load error-------");
                        mWebView.getWebView();
                        break;
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posting defers loadUrl to the view's message queue, so it runs after initViews has finished
     * setting up the listener and the bars.
     */
    private void loadingWeb(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The attached intent is launched before super.onBackPressed finishes this screen, so that
        // screen opens in its place; the title bar's back button also comes through here.
        if (getIntent().getParcelableExtra("attachIntent") != null) {
            startActivity((Intent) getIntent().getParcelableExtra("attachIntent"));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The browser layout is torn down before the activity's own onDestroy runs.
        mWebView.actOnDestroy(isShowMore);
        super.onDestroy();
    }

}
