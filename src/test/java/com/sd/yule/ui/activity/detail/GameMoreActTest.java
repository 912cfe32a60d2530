/*
 * Tests of the game hall and the streamer profile, each built with no intent extras. page waits
 * first for a pager fragment's view and then for its grid's adapter, since both can appear after
 * the activity is set up. gameHall checks the four tab headers and the item counts of pages 0, 2
 * and 3, and that the header colours follow both a header click and a direct page change.
 * streamerProfile checks the header fields, the video grid and the subscribe toast.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.FragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Game hall (GameMoreAct: four tabs of GameListFragment) and streamer profile (GameMasterAct),
 * each started by the host with no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMoreActTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static GridView page(ViewPager pager, int index) throws Exception {
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        // Polls for up to 2000 ms for the fragment's view, then up to 3000 ms for the grid's
        // adapter. Neither wait is asserted, so a timeout shows up as a failure on the lines that
        // follow.
        TestSupport.waitFor(() -> adapter.getItem(index).getView() != null, 2000);
        GridView grid = adapter.getItem(index).getView().findViewById(R.id.gv_common_show);
        TestSupport.waitFor(() -> grid.getAdapter() != null, 3000);
        return grid;
    }

    @Test
    public void gameHall() throws Exception {
        GameMoreAct hall = Robolectric.buildActivity(GameMoreAct.class).setup().get();
        assertEquals("解说", text(hall, R.id.tv_vp_header1));
        assertEquals("直播", text(hall, R.id.tv_vp_header2));
        assertEquals("赛事", text(hall, R.id.tv_vp_header3));
        assertEquals("娱乐", text(hall, R.id.tv_vp_header4));
        // The fourth header is visible, matching the four pages of the pager.
        assertEquals(View.VISIBLE, hall.findViewById(R.id.vp_header_view4).getVisibility());
        ViewPager pager = hall.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(8, page(pager, 0).getAdapter().getCount());

        hall.findViewById(R.id.vp_header_view3).performClick();
        // Header 3 selects page index 2.
        assertEquals(2, pager.getCurrentItem());
        int theme = hall.getResources().getColor(R.color.cur_theme_color);
        assertEquals(theme, ((TextView) hall.findViewById(R.id.tv_vp_header3)).getCurrentTextColor());
        // The header that is no longer selected falls back to gray.
        assertEquals(hall.getResources().getColor(R.color.gray_color), ((TextView) hall.findViewById(R.id.tv_vp_header1)).getCurrentTextColor());
        assertEquals(6, page(pager, 2).getAdapter().getCount());

        // a swipe to the last page moves the highlight with it
        pager.setCurrentItem(3);
        // setCurrentItem alone, with no header click, still recolours header 4.
        assertEquals(theme, ((TextView) hall.findViewById(R.id.tv_vp_header4)).getCurrentTextColor());
        assertEquals(10, page(pager, 3).getAdapter().getCount());
    }

    @Test
    public void streamerProfile() throws Exception {
        GameMasterAct master = Robolectric.buildActivity(GameMasterAct.class).setup().get();
        assertEquals("若风无尘", text(master, R.id.tv_master_name));
        assertEquals("35", text(master, R.id.tv_video_num));
        assertTrue(text(master, R.id.tv_master_decript).startsWith("《传奇盛世》"));
        assertEquals(8, ((GridView) master.findViewById(R.id.master_video_grid)).getAdapter().getCount());

        master.findViewById(R.id.tv_master_subscribe).performClick();
        // The toast is polled for up to 1000 ms until it reads 订阅.
        assertTrue(TestSupport.waitFor(() -> "订阅".equals(AccountSupport.toast()), 1000));
    }
}
