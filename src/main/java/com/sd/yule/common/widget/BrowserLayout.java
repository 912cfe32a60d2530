/*
 * Inflates a progress bar, a WebView and a back/forward/refresh bar into this vertical layout and
 * wires them together. The chrome client drives the progress bar and passes page titles on; the
 * view client reports state codes 1, 2 and 3 to the listener and refreshes the back/forward
 * buttons after each page. loadUrl remembers its argument so refreshUrl and getCurUrl still have a
 * URL before the WebView reports one. actOnDestroy destroys the WebView, so it must be the last
 * call on this layout.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sd.yule.R;

/**
 * 内置浏览器：顶部加载进度条 + WebView + 底部前进/后退/刷新栏
 */
public class BrowserLayout extends LinearLayout {

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View mBrowserController;
    private View mGoBack;
    private View mGoForward;
    private CommonWebListener mWebListener;
    /**
     * Last URL passed to loadUrl; the fallback when WebView.getUrl() is null.
     */
    private String mLoadUrl;

    public BrowserLayout(Context context) {
        this(context, null);
    }

    public BrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.st_ui_browser_layout, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_browser_progress);
        mWebView = (WebView) findViewById(R.id.wv_browser);
        mBrowserController = findViewById(R.id.ll_browser_controller);
        mGoBack = findViewById(R.id.tv_browser_go_back);
        mGoForward = findViewById(R.id.tv_browser_go_forward);

        // Enables JavaScript and DOM storage, fits wide pages to the screen width, and allows
        // pinch zoom without the on-screen zoom buttons.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden at 100; onPageStarted makes it visible again for the next page.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebListener != null) {
                    mWebListener.webTitle(title);
                }
            }
        });
        // With a WebViewClient set and shouldOverrideUrlLoading not overridden, tapped links load
        // inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                if (mWebListener != null) {
                    mWebListener.stateChange(1);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // Back/forward enabled states are recomputed only here and once in the
                // constructor.
                updateController();
                if (mWebListener != null) {
                    mWebListener.stateChange(2);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only failures of the main document report state 3; errors on images or scripts
                // are ignored.
                if (request.isForMainFrame() && mWebListener != null) {
                    mWebListener.stateChange(3);
                }
            }
        });

        mGoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are also disabled by updateController, but the check stays because
                // history can change between page finishes.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        mGoForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        findViewById(R.id.tv_browser_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshUrl();
            }
        });
        // A new WebView has no history, so both buttons start disabled.
        updateController();
    }

    private void updateController() {
        mGoBack.setEnabled(mWebView.canGoBack());
        mGoForward.setEnabled(mWebView.canGoForward());
    }

    public void loadUrl(String url) {
        mLoadUrl = url;
        mWebView.loadUrl(url);
    }

    public void refreshUrl() {
        // Reloads the WebView's URL if it has one, otherwise loads the last loadUrl argument; with
        // neither it does nothing.
        if (mWebView.getUrl() != null) {
            mWebView.reload();
        } else if (mLoadUrl != null) {
            mWebView.loadUrl(mLoadUrl);
        }
    }

    /**
     * 当前页面地址（还没开始加载时为最后一次 loadUrl 的地址）
     */
    public String getCurUrl() {
        String url = mWebView.getUrl();
        return url != null ? url : mLoadUrl;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void hideBrowserController() {
        mBrowserController.setVisibility(View.GONE);
    }

    public void showBrowserController() {
        mBrowserController.setVisibility(View.VISIBLE);
    }

    /**
     * 页面销毁时释放 WebView
     *
     * @param clearCache 是否同时清掉网页缓存
     */
    public void actOnDestroy(boolean clearCache) {
        // Cleared first so callbacks fired while stopping or destroying do not reach the caller.
        mWebListener = null;
        mWebView.stopLoading();
        if (clearCache) {
            mWebView.clearCache(true);
        }
        // The WebView is removed from its parent before destroy.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }

    public void setCommonWebListener(CommonWebListener listener) {
        mWebListener = listener;
    }

    public interface CommonWebListener {
        void webTitle(String title);

        /**
         * @param state 1 开始加载，2 加载完成，3 加载出错
         */
        void stateChange(int state);
    }
}
