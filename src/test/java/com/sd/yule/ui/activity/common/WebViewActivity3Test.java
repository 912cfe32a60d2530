/*
 * Tests WebViewActivity3 reached in two ways. One is through the splash ad: a later launch,
 * waiting for the skip button, then tapping the cover and building the started intent. The other
 * is from an explicit intent with a title and an empty url. The menu helper taps the title bar
 * icon and then an item of the latest dialog, and each menu action is checked on the WebView
 * shadow, the clipboard, a toast or the next started intent.
 */
package com.sd.yule.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.SplashActivity;
import com.sd.yule.ui.activity.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Web page (WebViewActivity3), opened from the app's start by the splash ad: the url is loaded and the
 * page's title shown; the menu refreshes, copies the link and opens it in a browser; an empty url gives
 * the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivity3Test {

    /**
     * The url the splash ad passes in its intent, used to check the loaded url, the copied link
     * and the browser intent.
     */
    private static final String AD_PAGE = "http://app.example/ad/1";

    private WebViewActivity3 openTheAd() throws Exception {
        // Goes through the splash so that the page is built from the exact intent the ad tap
        // produces.
        final SplashActivity splash = SplashActivityTest.laterLaunch();
        assertTrue(TestSupport.waitFor(
                () -> splash.findViewById(R.id.splash_jump_btn).getVisibility() == View.VISIBLE, 10000));
        splash.findViewById(R.id.splash_background).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity3.class, page).setup().get();
    }

    private static WebView webView(WebViewActivity3 page) {
        return (WebView) page.findViewById(R.id.wv_browser);
    }

    private static void menu(WebViewActivity3 page, int item) {
        page.findViewById(R.id.title_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    @Test
    public void showsThePageAndItsMenuWorks() throws Exception {
        WebViewActivity3 page = openTheAd();
        // A 100 ms pause lets the page start loading before the loaded url is read.
        TestSupport.waitFor(() -> false, 100);
        WebView web = webView(page);
        assertEquals(AD_PAGE, shadowOf(web).getLastLoadedUrl());
        // the browser reports the page's title, which the title bar shows (no title was given)
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "开屏广告");
        assertEquals("开屏广告", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        menu(page, R.id.tv_pop_browser_refresh);
        // Exactly one reload is expected, so the refresh item must not reload twice.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        menu(page, R.id.tv_pop_browser_copy);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AD_PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the ad url on the clipboard as the first clip item and shows a success
        // toast.
        assertEquals("复制成功!", AccountSupport.toast());

        menu(page, R.id.tv_pop_browser_open);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AD_PAGE, browser.getDataString());
    }

    @Test
    public void givenTitleIsShownAndAnEmptyUrlGivesTheToast() {
        Intent agreement = new Intent(AccountSupport.app(), WebViewActivity3.class)
                .putExtra("title", "用户协议").putExtra("url", "").putExtra("isShowMore", false);
        WebViewActivity3 page = Robolectric.buildActivity(WebViewActivity3.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals("获取URL地址失败", AccountSupport.toast());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.title_right_iv).getVisibility());
    }
}
