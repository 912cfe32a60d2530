package com.sd.yule.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.FashionInfoAdapter;
import com.sd.yule.common.manager.CityManager;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.PlayActivitiesActivity;
import com.sd.yule.ui.activity.PlayGameActivity;
import com.sd.yule.ui.activity.PlayLiveActivity;
import com.sd.yule.ui.activity.PlayShowActivity;
import com.sd.yule.ui.activity.detail.PlayDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Play home (ThirdFrg1 in MainAct, after tapping the play tab): 演出/活动/直播/游戏 open their screens;
 * the list is the stored city's events (CityManager, 北京 when none is stored) in pages of 20, loading more
 * only past 20; tapping the tab again goes back to the top and refreshes, and the footer is as at first, so
 * the next page loads again; a row opens PlayDetailAct.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdFrg1Test {

    private MainAct main;
    private ThirdFrg1 tab;

    /** The app's start, then the play tab, until its first page shows. */
    private ListView playTab(final int rows) throws Exception {
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_play).performClick();
        assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.class_list) != null, 2000));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThirdFrg1) {
                tab = (ThirdFrg1) f;
            }
        }
        final ListView list = (ListView) main.findViewById(R.id.class_list);
        assertTrue(TestSupport.waitFor(() -> count(list) == rows, 10000));
        return list;
    }

    static FashionInfoAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (FashionInfoAdapter) adapter;
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : rows(list).getCount();
    }

    /** Opens the play tab and taps its first row: the intent PlayDetailAct is started with. */
    public static Intent openFirstEvent() throws Exception {
        ThirdFrg1Test test = new ThirdFrg1Test();
        ListView list = test.playTab(20);
        list.getChildAt(0).performClick();
        return shadowOf(test.main).getNextStartedActivity();
    }

    /** The text of the list's footer while it shows (the footer may be below the visible rows). */
    private static String footer(ListView list) {
        if (list.getFooterViewsCount() == 0) {
            return null;
        }
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView text = (TextView) footer.findViewById(R.id.view_refresh_footer_text);
        return footer.findViewById(R.id.view_refresh_footer_content).getVisibility() == View.VISIBLE
                ? text.getText().toString() : null;
    }

    /** Opens the play tab and taps one of 演出/活动/直播/游戏: the intent its screen is started with. */
    public static Intent openEntry(int position) throws Exception {
        ThirdFrg1Test test = new ThirdFrg1Test();
        test.playTab(20);
        return test.entry(position);
    }

    private Intent entry(int position) {
        GridView grid = (GridView) main.findViewById(R.id.game_top_gridView);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entriesAndBeijingEvents() throws Exception {
        ListView list = playTab(20);
        for (int i = 0; i < 20; i++) {
            assertTrue(rows(list).getItem(i).getTitle().startsWith("北京 "));
        }
        GridView grid = (GridView) main.findViewById(R.id.game_top_gridView);
        assertEquals("演出", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_grid_title)).getText().toString());
        Class<?>[] screens = {PlayShowActivity.class, PlayActivitiesActivity.class, PlayLiveActivity.class, PlayGameActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), entry(i).getComponent().getClassName());
        }

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
        assertEquals("北京 花样滑冰大奖赛", detail.getStringExtra("title"));
    }

    @Test
    public void storedCityGivesItsListAndNoMorePages() throws Exception {
        CityManager.with(AccountSupport.app()).putCityName("上海");
        final ListView list = playTab(6);
        assertEquals("上海 新年音乐会", rows(list).getItem(0).getTitle());
        tab.onLoad();
        TestSupport.waitFor(() -> count(list) != 6, 1000);
        assertEquals("fewer than 20: no next page", 6, rows(list).getCount());
    }

    @Test
    public void loadsMoreToTheEndAndRetapRefreshesFromTheTop() throws Exception {
        final ListView list = playTab(20);
        tab.onLoad();
        assertTrue(TestSupport.waitFor(() -> count(list) == 23, 10000));
        tab.onLoad();
        assertTrue(TestSupport.waitFor(() -> "没有更多数据了".equals(footer(list)), 10000));
        assertEquals(23, rows(list).getCount());

        list.setSelection(15);
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() > 0, 1000);
        main.findViewById(R.id.main_tab_play).performClick();
        assertTrue(TestSupport.waitFor(() -> count(list) == 20, 10000));
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(null, footer(list));
        tab.onLoad();
        assertTrue(TestSupport.waitFor(() -> count(list) == 23, 10000));
    }
}
