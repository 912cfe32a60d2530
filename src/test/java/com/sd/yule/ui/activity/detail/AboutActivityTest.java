/*
 * Drives the about screen end to end under Robolectric. openAbout reaches it from MainAct's mine
 * tab and replays the started intent into a new AboutActivity. aboutScreen then taps each row in
 * order and checks its effect: the version label, the update-check toasts, the feedback launch,
 * the share dialog, the market intent and the agreement intent with its extras. Started activities
 * are only recorded, not run, so each click is checked right away through the queue of started
 * intents. The last step reads the agreement page and the site root over real HTTP, so the test
 * needs that server reachable.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.common.WebViewActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/**
 * About (AboutActivity, from the me tab): the version from the manifest's versionName, the update
 * check's answer, the feedback entry, sharing the app, rating it and the user agreement in WebViewActivity3.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** The me tab's 关于 row. */
    public static AboutActivity openAbout() throws Exception {
        // setup() runs create, start and resume, so the tab bar can take clicks straight away.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The boolean from waitFor is ignored here, so if the row never appears the next line
        // fails on a null view instead.
        TestSupport.waitFor(() -> main.findViewById(R.id.item_about) != null, 1000);
        main.findViewById(R.id.item_about).performClick();
        // Robolectric records the intent instead of launching it, and building AboutActivity from
        // it gives the screen the same extras the app passed.
        Intent about = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AboutActivity.class, about).setup().get();
    }

    @Test
    public void aboutScreen() throws Exception {
        AboutActivity about = openAbout();
        // The label is the app name, two spaces, then the versionName, so changing the manifest's
        // versionName means changing this literal.
        assertEquals("娱乐汇  1.1.0", ((TextView) about.findViewById(R.id.tv_act_about_cur_version)).getText().toString());

        about.findViewById(R.id.item_act_about_new_version).performClick();
        // Right after the click only the checking message has been toasted; the answer arrives
        // asynchronously, so the next line polls the latest toast for up to 5000.
        assertEquals("正在检测新版本....", AccountSupport.toast());
        assertTrue(TestSupport.waitFor(() -> "已是最新版本!".equals(AccountSupport.toast()), 5000));

        about.findViewById(R.id.item_act_about_feedback).performClick();
        // getNextStartedActivity removes the intent from the queue, so the market and agreement
        // checks below each see only the intent their own click started.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.item_act_about_recommend).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_friends) != null);
        // The share dialog is closed before the next tap so it does not stay showing over the
        // screen.
        ShadowDialog.getLatestDialog().dismiss();

        AccountSupport.slowTap(about.findViewById(R.id.item_act_about_app_score));
        Intent market = shadowOf(about).getNextStartedActivity();
        // The rating row starts an intent whose data is a market: details URI for the app's
        // package.
        assertEquals("market://details?id=com.sd.yule", market.getDataString());

        about.findViewById(R.id.tv_act_about_user_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity3.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertEquals("http://www.entertainment-hub.example/agreement.html", agreement.getStringExtra("url"));
        // The default passed is true, so this passes only when the extra is present and set to
        // false.
        assertFalse(agreement.getBooleanExtra("isShowMore", true));
        // the page behind the link, and the site the share text links to, are served
        assertTrue(read(agreement.getStringExtra("url")).contains("<title>娱乐汇用户协议</title>"));
        assertTrue(read("http://www.entertainment-hub.example/").contains("agreement.html"));
    }

    private static String read(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body would make next() throw, and the try-with-resources
            // closes the stream either way.
            return in.useDelimiter("\\A").next();
        }
    }
}
