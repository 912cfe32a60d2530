/*
 * Drives ShowListActivity with no extras. It reads the two list pages through the pager's
 * FragmentAdapter and the dropdown filter through its row container. The filter is opened through
 * the activity's private dropdownButtonsController field, fetched by reflection. One test checks
 * list sizes, a price, the filter rows and the closing that follows a chosen kind. The other
 * checks that a tap on the mask closes the filter and keeps the first row chosen.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.FragmentAdapter;
import com.sd.yule.common.widget.dropdownmenu.DropdownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Show list (ShowListActivity, started by the host with no extras): 热门 / 本地 lists of
 * ShowListFragment and the dropdown filter (全部 and five kinds) over its mask.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowListActivityTest {

    /**
     * Waits for the fragment at index to have a view and then for its list to have an adapter. The
     * wait results are ignored, so if the view never appears, getView() returns null and the
     * findViewById call throws.
     */
    static ListView page(ViewPager pager, int index) throws Exception {
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        TestSupport.waitFor(() -> adapter.getItem(index).getView() != null, 2000);
        ListView list = adapter.getItem(index).getView().findViewById(R.id.frg_common_refresh_lv);
        TestSupport.waitFor(() -> list.getAdapter() != null, 2000);
        return list;
    }

    /**
     * The filter's first child is taken as the group holding one TextView per row, which the tests
     * index directly.
     */
    static ViewGroup rows(DropdownListView filter) {
        return (ViewGroup) filter.getChildAt(0);
    }

    @Test
    public void showLists() throws Exception {
        ShowListActivity shows = Robolectric.buildActivity(ShowListActivity.class).setup().get();
        assertEquals("热门", ((TextView) shows.findViewById(R.id.tv_vp_header1)).getText().toString());
        assertEquals("本地", ((TextView) shows.findViewById(R.id.tv_vp_header2)).getText().toString());
        ViewPager pager = shows.findViewById(R.id.viewpager);
        ListView hot = page(pager, 0);
        // The hot list holds 4 items. Its first visible row must show 499元, checked after waiting
        // for rows to be laid out.
        assertEquals(4, hot.getAdapter().getCount());
        TestSupport.waitFor(() -> hot.getChildCount() > 0, 2000);
        assertEquals("499元", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_show_price)).getText().toString());
        // Tapping the second header moves the pager to index 1, whose list holds 6 items.
        shows.findViewById(R.id.vp_header_view2).performClick();
        assertEquals(6, page(pager, 1).getAdapter().getCount());

        // the filter holds 全部 and the five kinds, 全部 chosen; it and its mask start hidden
        DropdownListView filter = shows.findViewById(R.id.filter_lv);
        View mask = shows.findViewById(R.id.mask);
        assertEquals(View.GONE, filter.getVisibility());
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(6, rows(filter).getChildCount());
        // The chosen row carries two spaces and a check mark after its label; unchosen rows show
        // the label alone.
        assertEquals("全部  ✓", ((TextView) rows(filter).getChildAt(0)).getText().toString());
        assertEquals("话剧舞台剧", ((TextView) rows(filter).getChildAt(3)).getText().toString());

        // opened over the mask, a kind is chosen: the list keeps it and closes, the mask fades out
        DropdownListView.Container controller = ReflectionHelpers.getField(shows, "dropdownButtonsController");
        controller.show(filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals(View.VISIBLE, mask.getVisibility());
        rows(filter).getChildAt(3).performClick();
        // Row index 3 maps to id 4: ids run one above row positions, as 全部 at index 0 has id 1 in
        // the other test.
        assertEquals(4, filter.current.id);
        assertEquals(6, rows(filter).getChildCount());
        // The check mark moves to row 3, and the row count stays at 6.
        assertEquals("话剧舞台剧  ✓", ((TextView) rows(filter).getChildAt(3)).getText().toString());
        // Closing is animated, so the test waits up to three seconds for both views to reach GONE.
        assertTrue(TestSupport.waitFor(() -> mask.getVisibility() == View.GONE && filter.getVisibility() == View.GONE, 3000));
    }

    @Test
    public void aTapOnTheMaskClosesTheFilter() throws Exception {
        ShowListActivity shows = Robolectric.buildActivity(ShowListActivity.class).setup().get();
        DropdownListView filter = shows.findViewById(R.id.filter_lv);
        View mask = shows.findViewById(R.id.mask);
        DropdownListView.Container controller = ReflectionHelpers.getField(shows, "dropdownButtonsController");
        controller.show(filter);
        mask.performClick();
        assertTrue(TestSupport.waitFor(() -> mask.getVisibility() == View.GONE && filter.getVisibility() == View.GONE, 3000));
        // Closing through the mask leaves the choice at id 1, the 全部 row.
        assertEquals(1, filter.current.id);
    }
}
