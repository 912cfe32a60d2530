/*
 * Tests the splash screen of a non-first launch, with the preference key set by laterLaunch before
 * the activity is built. showAd waits until the skip button becomes visible and checks that
 * nothing has been started yet. The skip and tap tests build on that state. The offline test
 * instead removes the active network and advances the main looper clock to see when MainAct opens.
 * getNextStartedActivity consumes each started intent, so a later null means no further start
 * happened.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.ui.activity.common.WebViewActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Start, at a later launch (the first opens LabelActivity, see LabelActivityTest): the splash asks the
 * backend for an ad, shows its cover with a skip button, opens MainAct on skip or after the countdown, and
 * opens the ad's page on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    /** The splash of a launch after the first. */
    public static SplashActivity laterLaunch() {
        // The preference must be written before the activity is built, since setup runs its
        // creation at once.
        SPUtils.put(RuntimeEnvironment.getApplication(), "APP_IS_FIRST", true);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private SplashActivity showAd() throws Exception {
        final SplashActivity splash = laterLaunch();
        final View jump = splash.findViewById(R.id.splash_jump_btn);
        // Up to ten seconds for the skip button to appear. Until then no activity may have been
        // started, or the countdown would have fired early.
        assertTrue("the ad cover is loaded", TestSupport.waitFor(() -> jump.getVisibility() == View.VISIBLE, 10000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        return splash;
    }

    @Test
    public void skipOnTheAdOpensMain() throws Exception {
        SplashActivity splash = showAd();
        splash.findViewById(R.id.splash_jump_btn).performClick();
        // Runs pending main-thread work so that the start of MainAct and the finish are carried
        // out before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the ad's own timer does not open MainAct a second time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tapOnTheAdOpensItsPage() throws Exception {
        SplashActivity splash = showAd();
        splash.findViewById(R.id.splash_background).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity3.class.getName(), next.getComponent().getClassName());
        // The ad page url and an attached intent for MainAct travel as extras of the
        // WebViewActivity3 intent.
        assertEquals("http://app.example/ad/1", next.getStringExtra("url"));
        Intent attach = next.getParcelableExtra("attachIntent");
        assertEquals(MainAct.class.getName(), attach.getComponent().getClassName());
    }

    @Test
    public void offlineTheCountdownOpensMain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the ad request path is skipped and only the countdown remains.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = laterLaunch();
        // Two seconds in, nothing is started yet; after four, MainAct is. So the countdown ends
        // between two and four seconds after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        // Offline, the skip button never became visible.
        assertFalse(splash.findViewById(R.id.splash_jump_btn).getVisibility() == View.VISIBLE);
    }
}
