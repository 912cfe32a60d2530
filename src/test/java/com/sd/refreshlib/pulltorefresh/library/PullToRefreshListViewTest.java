/*
 * Drives a PullToRefreshListView inside a Robolectric activity with a three-row ArrayAdapter and a
 * refresh listener that logs "down" or "up" into calls, then checks click positions, the pull-down
 * threshold and mode gating through real touch events. show() builds the view, wires the adapter
 * and listener, and idles the main looper so rows are laid out before any test looks for them.
 * Tests then find rows by their text and act on them through tap() or drag().
 */
package com.sd.refreshlib.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pull list of the news feed and the search results. They rest on: the inner list carries exactly one
 * header of its own, so FirstFrg1 opens adapter row position - 1 and SearchActivity, with its own header added,
 * position - 2; a pull down past the header height refreshes; a pull up at the end asks for more only in a mode
 * that allows it (SearchActivity's PULL_FROM_END).
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private Activity activity;
    private PullToRefreshListView pullList;
    private ListView list;
    /**
     * Written in call order by the refresh listener; tests compare whole lists, so a repeated
     * refresh shows up as an extra entry.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void show() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pullList = new PullToRefreshListView(activity);
        activity.setContentView(pullList);
        // Header counts and row children are read on this inner ListView, not on the wrapper.
        list = pullList.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh() {
                calls.add("up");
            }
        });
        // Without this idle no layout pass has run, getChildCount is zero and rowShowing would
        // find nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans only children already laid out, so a row off screen is not found; it throws rather
     * than returning null.
     */
    private View rowShowing(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private void tap(String text) {
        View row = rowShowing(text);
        // getPositionForView counts header views, so with one header, "b" (adapter index 1) is
        // clicked as position 2.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * One down, one move and one up at the same x; only the vertical travel from fromY to toY
     * matters.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void tappedRowIsTheAdapterRowTheAppOpens() {
        final ArrayAdapter<?> adapter = (ArrayAdapter<?>) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        final List<Object> opened = new ArrayList<Object>();
        // A one-slot array lets the anonymous listener see the offset change from 1 to 2 partway
        // through the test.
        final int[] offset = {1};
        pullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: "b" arrives as position 2, and 2 - 1 = 1 gives "b"; after the extra
                // header, "c" arrives as 4, and 4 - 2 = 2 gives "c".
                opened.add(adapter.getItem(position - offset[0]));
            }
        });

        assertEquals(1, list.getHeaderViewsCount());
        tap("b");
        assertEquals(Arrays.<Object>asList("b"), opened);

        // SearchActivity adds its subscribe header and subtracts 2
        list.addHeaderView(new TextView(activity));
        offset[0] = 2;
        // Idle so the list lays out again with the new header before the next tap looks up row
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
        tap("c");
        assertEquals(Arrays.<Object>asList("b", "c"), opened);
    }

    @Test
    public void pullDownPastTheHeaderHeightRefreshes() {
        int refreshHeight = activity.getResources().getDimensionPixelSize(R.dimen.view_pull_header_height);
        TextView headerText = (TextView) list.findViewById(R.id.view_pull_header_text);

        // the header follows half the finger's travel: short of its height nothing happens
        drag(100, 100 + 2 * refreshHeight - 10);
        assertTrue(calls.isEmpty());
        assertFalse(pullList.isRefreshing());

        drag(100, 100 + 2 * refreshHeight + 10);
        assertEquals(Arrays.asList("down"), calls);
        assertTrue(pullList.isRefreshing());
        assertEquals("正在刷新...", headerText.getText().toString());

        // no second refresh while one runs
        drag(100, 100 + 2 * refreshHeight + 10);
        assertEquals(1, calls.size());
        pullList.onRefreshComplete();
        assertFalse(pullList.isRefreshing());
    }

    @Test
    public void pullUpAtTheEndAsksForMoreOnlyWhereTheModeAllows() {
        // The finger moves up 200 px, a pull-up; the default mode must ignore it.
        drag(300, 100);
        assertTrue("FirstFrg1's default mode only pulls down", calls.isEmpty());

        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        drag(300, 100);
        assertEquals(Arrays.asList("up"), calls);
        // A downward pull in PULL_FROM_END must add nothing after the earlier "up".
        drag(100, 300);
        assertEquals("PULL_FROM_END does not refresh", Arrays.asList("up"), calls);
    }
}
