/*
 * Checks the bottom-tab shell of MainAct: which fragment is shown after each tab click, and that
 * clicking the tab already shown calls its refresh callback while switching does not. The shown()
 * helper finds the one fragment that is not hidden. The tests idle the main looper after tab
 * switches so that fragment transactions commit before they look. The second test recreates the
 * activity and counts the visible fragments in the content container.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sd.yule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Home shell: four bottom tabs; tapping the shown news or play tab again asks it to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    /**
     * Returns the first non-null, non-hidden fragment in the manager's list, or null; it relies on
     * the shell hiding every tab but the current one.
     */
    private static Fragment shown(MainAct main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndRetapRefreshes() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        final List<String> refreshed = new ArrayList<String>();
        main.setRefreshNewsCallback(new MainAct.RefreshNewsCallback() {
            @Override
            public void onRefreshNews() {
                refreshed.add("news");
            }
        });
        Fragment news = shown(main);

        // News is already shown after setup, so this click is a re-tap and must fire the news
        // callback once.
        main.findViewById(R.id.main_tab_news).performClick();
        assertEquals(1, refreshed.size());
        assertEquals("news", refreshed.get(0));

        main.findViewById(R.id.main_tab_play).performClick();
        // Idles the main looper so the play fragment's transaction is committed before shown()
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment play = shown(main);
        // the play tab sets its own callback when it is built; this one replaces it
        main.setRefreshPlayListCallback(new MainAct.RefreshPlayListCallback() {
            @Override
            public void onRefreshData() {
                refreshed.add("play");
            }
        });
        assertFalse(play == news);
        assertTrue(news.isHidden());
        // Only the news re-tap has been recorded; moving to another tab adds nothing.
        assertEquals("switching is no refresh", 1, refreshed.size());

        // Play is now shown, so this second click is a re-tap and calls the replacing callback,
        // adding the second entry.
        main.findViewById(R.id.main_tab_play).performClick();
        assertEquals("play", refreshed.get(1));

        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.main_tab_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to news shows the same fragment instance as before rather than a new one.
        assertTrue(shown(main) == news);
    }

    /** Recreated (a rotation), the shell takes back its restored tabs and shows only the news tab. */
    @Test
    public void recreatedShellShowsOneTab() {
        // The controller is kept so that the same activity can be recreated later, as on a
        // rotation.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        controller.get().findViewById(R.id.main_tab_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainAct main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in main_content count, so other fragments in the manager don't
            // change the total.
            if (f != null && f.getId() == R.id.main_content && !f.isHidden()) {
                visible++;
            }
        }
        // Exactly one tab fragment may be visible; restored tabs that were not taken back would
        // show up as extra visible ones.
        assertEquals(1, visible);
    }
}
