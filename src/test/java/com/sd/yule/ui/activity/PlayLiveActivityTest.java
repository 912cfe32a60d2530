/*
 * Opens PlayLiveActivity from play-tab entry 2 and checks its three tabs: two GameListFragment
 * grids told apart by their fragment_index, and a PlayLiveShowThirdTabFrg with a trailer pager, a
 * caption and a star grid. view() finds each page's root view by fragment type and index, and
 * grid() finds a GridView inside it. The test waits until all three grids have adapters, then
 * checks their adapter types, counts and the height of a cell's picture. It then moves to the
 * third tab to check the trailer caption, and finally taps a star and builds the TvDetailActivity
 * that the tap starts.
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
import android.widget.GridView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.GameGridAdapter;
import com.sd.yule.adapter.GameYuleAdapter;
import com.sd.yule.ui.activity.detail.FilmDetailSupport;
import com.sd.yule.ui.activity.detail.TvDetailActivity;
import com.sd.yule.ui.fragment.detail.GameListFragment;
import com.sd.yule.ui.fragment.detail.PlayLiveShowThirdTabFrg;
import com.sd.yule.ui.fragment.main.ThirdFrg1Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Live (PlayLiveActivity, 直播 on the play tab): 娱乐表演 and 游戏直播 grids (GameListFragment 0 and 1),
 * 明星现场 (PlayLiveShowThirdTabFrg) with its 预告 picture pager, whose caption follows the page, and its
 * star grid, a star opening the TV detail of its id.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLiveActivityTest {

    @Test
    public void gridsAndStarLive() throws Exception {
        Intent intent = ThirdFrg1Test.openEntry(2);
        PlayLiveActivity live = Robolectric.buildActivity(PlayLiveActivity.class, intent).setup().get();
        // The tab strip's first child holds one view per tab, so its child count is the tab count.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) live.findViewById(R.id.tabs_common_show)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("明星现场", ((TextView) tabs.getChildAt(2)).getText().toString());

        // The test reads all three pages' fragments right after setup, so their views are captured
        // before switching tabs.
        List<Fragment> pages = live.getSupportFragmentManager().getFragments();
        final View yule = view(pages, GameListFragment.class, 0);
        final View game = view(pages, GameListFragment.class, 1);
        final View star = view(pages, PlayLiveShowThirdTabFrg.class, 0);
        assertTrue(TestSupport.waitFor(() -> grid(yule, R.id.gv_common_show).getAdapter() != null
                && grid(game, R.id.gv_common_show).getAdapter() != null
                && grid(star, R.id.frg_game_tab_third_grid).getAdapter() != null, 5000));
        assertTrue(grid(yule, R.id.gv_common_show).getAdapter() instanceof GameYuleAdapter);
        assertEquals(8, grid(yule, R.id.gv_common_show).getAdapter().getCount());
        assertTrue(TestSupport.waitFor(() -> grid(yule, R.id.gv_common_show).getChildCount() > 0, 1000));
        View cell = grid(yule, R.id.gv_common_show).getChildAt(0).findViewById(R.id.iv_game_video);
        // The picture's height is 180 dp turned into pixels by the screen density, with a
        // tolerance of 1 pixel; at density 1.5 that is 270 px.
        assertEquals("the picture place", 180 * live.getResources().getDisplayMetrics().density, cell.getHeight(), 1);
        assertTrue(grid(game, R.id.gv_common_show).getAdapter() instanceof GameGridAdapter);
        assertEquals(8, grid(game, R.id.gv_common_show).getAdapter().getCount());

        ((ViewPager) live.findViewById(R.id.vp_common_show)).setCurrentItem(2);
        assertEquals("预告", ((TextView) star.findViewById(R.id.tv_section_name)).getText().toString());
        ViewPager trailers = (ViewPager) star.findViewById(R.id.vp_tool_pager);
        TextView caption = (TextView) star.findViewById(R.id.tv_tool_pager_selected);
        assertEquals(5, trailers.getAdapter().getCount());
        // Item 1 starts as current with caption 这是预告二; moving to item 3 must change it to 这是预告四,
        // so the caption follows page changes.
        assertEquals(1, trailers.getCurrentItem());
        assertEquals("这是预告二", caption.getText().toString());
        trailers.setCurrentItem(3);
        assertEquals("这是预告四", caption.getText().toString());

        final GridView stars = grid(star, R.id.frg_game_tab_third_grid);
        assertEquals(6, stars.getAdapter().getCount());
        // Waits for at least two laid-out cells; the result is ignored and the next line reads
        // child 1.
        TestSupport.waitFor(() -> stars.getChildCount() > 1, 1000);
        assertEquals("Live", ((TextView) stars.getChildAt(1).findViewById(R.id.tv_right_top)).getText().toString());
        // Child 1 is the star marked Live; its tap starts TvDetailActivity with that star's title.
        AccountSupport.slowTap(stars.getChildAt(1));
        Intent detail = shadowOf(live).getNextStartedActivity();
        assertEquals(TvDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("麻辣女兵", detail.getStringExtra("title"));
        // The started intent is fed to a new TvDetailActivity, so the detail screen must show the
        // same title the grid passed.
        TvDetailActivity tv = FilmDetailSupport.loaded(Robolectric.buildActivity(TvDetailActivity.class, detail).setup().get());
        assertEquals("麻辣女兵", FilmDetailSupport.text(tv, R.id.detail_text2));
    }

    /**
     * Returns the view of the first fragment of that type whose fragment_index argument matches,
     * or null; fragments of other types are skipped before their arguments are read.
     */
    private static View view(List<Fragment> pages, Class<?> type, int index) {
        for (Fragment f : pages) {
            if (type.isInstance(f) && f.getArguments().getInt("fragment_index") == index) {
                return f.getView();
            }
        }
        return null;
    }

    private static GridView grid(View page, int id) {
        return (GridView) page.findViewById(id);
    }
}
