/*
 * Opens PlayShowActivity from play-tab entry 0 and checks its seven tabs and pages. It then drives
 * the first PlayShowTabFrg's scroll callbacks by hand to watch the tab bar's visibility. The grid
 * is moved with setSelection, and the fragment's onScrollStateChanged and onScroll are called
 * directly with chosen values. A tap on a grid cell starts VarietyDetailActivity, which is then
 * built from that intent and checked for the same title.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.detail.FilmDetailSupport;
import com.sd.yule.ui.activity.detail.VarietyDetailActivity;
import com.sd.yule.ui.fragment.detail.PlayShowTabFrg;
import com.sd.yule.ui.fragment.main.ThirdFrg1Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shows (PlayShowActivity, 演出 on the play tab): seven tabs of show grids (PlayShowTabFrg); the tab
 * bar hides when a grid comes to rest at its end or is dragged up, and shows again at the top, when dragged
 * down or when a tab is chosen; a show opens the variety detail of its id, with its title and picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayShowActivityTest {

    @Test
    public void tabsOfShowsHideTheBarAndOpenDetail() throws Exception {
        Intent intent = ThirdFrg1Test.openEntry(0);
        PlayShowActivity shows = Robolectric.buildActivity(PlayShowActivity.class, intent).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) shows.findViewById(R.id.tab_indicator)).getChildAt(0);
        assertEquals(7, tabs.getChildCount());
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("哑剧", ((TextView) tabs.getChildAt(6)).getText().toString());
        assertEquals(7, ((ViewPager) shows.findViewById(R.id.vp_common_show)).getAdapter().getCount());

        // Keeps the last PlayShowTabFrg with index 0; it stays null if none is found, and the view
        // lookup below would then throw.
        PlayShowTabFrg first = null;
        for (Fragment f : shows.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayShowTabFrg && f.getArguments().getInt("fragment_index") == 0) {
                first = (PlayShowTabFrg) f;
            }
        }
        final GridView grid = (GridView) first.getView().findViewById(R.id.gv_common_show);
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 5000));
        assertEquals(9, grid.getAdapter().getCount());
        View bar = shows.findViewById(R.id.tab_indicator);

        // Position 8 is the last of the 9 shows; the wait asks that the grid has really scrolled,
        // its first visible position past 0.
        grid.setSelection(8);
        TestSupport.waitFor(() -> grid.getLastVisiblePosition() == 8 && grid.getFirstVisiblePosition() > 0, 1000);
        // Reporting an idle state while the last item is visible is what hides the bar.
        first.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("rests at the end", View.INVISIBLE, bar.getVisibility());
        // Choosing any tab, here the third, brings the bar back.
        tabs.getChildAt(2).performClick();
        assertEquals("a tab chosen", View.VISIBLE, bar.getVisibility());

        grid.setSelection(0);
        TestSupport.waitFor(() -> grid.getFirstVisiblePosition() == 0, 1000);
        // A touch-scroll state starts a drag; onScroll then reports where the grid stands.
        first.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // A first visible item of 2, with 2 visible of 9 in all, reads as a drag upward after
        // sitting at 0.
        first.onScroll(grid, 2, 2, 9);
        assertEquals("dragged up", View.INVISIBLE, bar.getVisibility());
        // The first visible item back at 0 reads as a drag downward.
        first.onScroll(grid, 0, 2, 9);
        assertEquals("dragged down", View.VISIBLE, bar.getVisibility());

        // Child 3 is the fourth laid-out cell; its title and picture url travel in the intent.
        grid.getChildAt(3).performClick();
        Intent detail = shadowOf(shows).getNextStartedActivity();
        assertEquals(VarietyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("咱们结婚吧", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("url").startsWith("http://img3.imgtn.bdimg.com/"));
        VarietyDetailActivity variety = FilmDetailSupport.loaded(
                Robolectric.buildActivity(VarietyDetailActivity.class, detail).setup().get());
        // Compared after trim(), so whitespace around the shown title does not matter.
        assertEquals("咱们结婚吧", FilmDetailSupport.text(variety, R.id.detail_text2).trim());
    }
}
