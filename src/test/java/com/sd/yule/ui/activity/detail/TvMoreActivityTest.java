/*
 * Opens the more grid from a films-tab section and checks its content, paging and taps for each of
 * the three content types. open() goes through the main screen to get the exact intent the
 * section's more link starts, so the grid is built as the app builds it. The helpers read cells
 * straight from the grid's adapter, and tap() drains the main looper before asking which activity
 * was started. Paging is driven by scrolling the surrounding ScrollView to its end, and a short
 * first page must not bring a second request.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.filmsTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.more;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.scrollToEnd;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.showTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.text;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.sd.yule.R;
import com.sd.yule.ui.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * More grid (TvMoreActivity from a films-tab 更多): trailers (mType 0), teleplays (1) or variety
 * shows (2) of the section's type, pages of 20 once 20 are shown, a tap opens the item's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TvMoreActivityTest {

    /**
     * tab is the films-tab page index (0, 1 or 2), and section is the title of the section whose
     * more link is followed.
     */
    private static TvMoreActivity open(int tab, String section) throws Exception {
        MainAct main = filmsTab();
        Intent intent = more(main, showTab(main, tab), section);
        return Robolectric.buildActivity(TvMoreActivity.class, intent).setup().get();
    }

    private static GridView grid(TvMoreActivity more) {
        return (GridView) more.findViewById(R.id.gv_act_tvmore_grid);
    }

    private static int count(TvMoreActivity more) {
        return grid(more).getAdapter().getCount();
    }

    /**
     * Builds a new cell from the adapter with no convert view, so it reflects the adapter's
     * current data even if the grid has not been laid out.
     */
    private static View cell(TvMoreActivity more, int position) {
        return grid(more).getAdapter().getView(position, null, grid(more));
    }

    /**
     * Idling the main looper runs any work the click posted, so the started activity is recorded
     * before it is read.
     */
    private static Intent tap(TvMoreActivity more, int position) {
        cell(more, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void teleplaysPageAndOpen() throws Exception {
        TvMoreActivity more = open(1, "热播剧");
        // The first page holds 20 items, and the 15-second wait covers the fetch.
        assertTrue(waitFor(() -> count(more) == 20, 15000));
        assertEquals("大江传", text(cell(more, 0), R.id.item_tv_grid_1));
        assertEquals("更新至10集", text(cell(more, 0), R.id.item_tv_grid_2));
        ScrollView scroll = (ScrollView) more.findViewById(R.id.sc_act_tvMore_grid_scroll);
        // Scrolling to the end requests page 2, which adds 5 items here: 20 + 5 = 25.
        scrollToEnd(scroll);
        assertTrue(waitFor(() -> count(more) == 25, 15000));
        // A second scroll asks for page 3, which is empty, so the footer switches to the
        // all-loaded message and the count stays at 25.
        scrollToEnd(scroll);
        assertTrue("an empty page ends it", waitFor(() -> "已经加载完毕".equals(text(more.getWindow().getDecorView(),
                R.id.tv_loading_msg)), 15000));

        // Position 24 is the last item of page 2, so this also checks that items loaded later keep
        // their own id and title.
        Intent detail = tap(more, 24);
        assertEquals(TvDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(225, detail.getIntExtra("id", -1));
        assertEquals("凌云传", detail.getStringExtra("title"));
    }

    @Test
    public void trailersOpenTheirMovie() throws Exception {
        // A trailer opens its movie's detail, and the intent carries the movie's id and title.
        TvMoreActivity more = open(0, "精彩花絮");
        assertTrue(waitFor(() -> count(more) == 20, 15000));
        assertEquals("归途 幕后花絮", text(cell(more, 0), R.id.item_tv_grid_2));
        Intent detail = tap(more, 1);
        assertEquals(MovieDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", -1));
        assertEquals("星海", detail.getStringExtra("title"));
    }

    @Test
    public void varietiesShowTheirDateAndOpen() throws Exception {
        TvMoreActivity more = open(2, "热门综艺");
        assertTrue(waitFor(() -> count(more) == 20, 15000));
        // Variety cells show the episode date where teleplay cells show the episode count.
        assertEquals("更新至2026-12-01期", text(cell(more, 0), R.id.item_tv_grid_2));
        Intent detail = tap(more, 0);
        assertEquals(VarietyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(301, detail.getIntExtra("id", -1));
    }

    /** Fewer than 20 shown: the end of the grid asks for no second page. */
    @Test
    public void aShortListDoesNotPage() throws Exception {
        // This section has only 6 items, fewer than a full page of 20.
        TvMoreActivity more = open(1, "悬疑推理");
        assertTrue(waitFor(() -> count(more) == 6, 15000));
        assertEquals("悬疑推理", text(more.getWindow().getDecorView(), R.id.title_text));
        scrollToEnd((ScrollView) more.findViewById(R.id.sc_act_tvMore_grid_scroll));
        // The condition is never met, so this just waits the full second and gives any stray page
        // request time to arrive before the count is checked.
        waitFor(() -> false, 1000);
        assertEquals(6, count(more));
        // The loading footer stays hidden because no further load started.
        assertFalse(more.findViewById(R.id.tv_loading_msg).isShown());
    }
}
