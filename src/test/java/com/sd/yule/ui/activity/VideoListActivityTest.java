package com.sd.yule.ui.activity;

import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.filmsTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.more;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.showTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.text;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.ui.activity.detail.MovieDetailAct;
import com.sd.yule.ui.fragment.detail.FilmsListFragment;
import com.sd.yule.ui.fragment.main.SecondTabFrg1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Cinema lists (VideoListActivity 院线 from the films tab's 正在热映 / 即将上映 更多, FilmsListFragment
 * 0 and 1): pages of 20, like ratio for films now showing and want count for the coming ones, a tap
 * opens MovieDetailAct with the ticket view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private static VideoListActivity open(String section) throws Exception {
        MainAct main = filmsTab();
        SecondTabFrg1 movies = showTab(main, 0);
        Intent intent = more(main, movies, section);
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    private static View page(VideoListActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilmsListFragment && f.getArguments().getInt("fragment_index") == index) {
                return f.getView();
            }
        }
        return null;
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.frg_common_refresh_lv);
    }

    /** Rows of films, the load-more footer aside. */
    private static int count(View page) {
        ListView list = list(page);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View row(View page, int position) {
        ListView list = list(page);
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls to the end and drags up, as a user asks for the next page. */
    private static void dragUpAtEnd(View page) throws Exception {
        ListView list = list(page);
        waitFor(() -> {
            list.scrollListBy(list.getHeight());
            return !list.canScrollVertically(1);
        }, 3000);
        RefreshLayout refresh = (RefreshLayout) page.findViewById(R.id.swipe_container);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /**
     * Drags up at the end until the list shows what is awaited. In a long run the scroll above may stop short of
     * the end (seen: the last visible row 6 or 16 of 20), and RefreshLayout then rightly lets the drag go; the
     * fragment is then asked for the next page as RefreshLayout asks it at the end of the list.
     */
    private static boolean dragUntil(VideoListActivity activity, View page, Callable<Boolean> shown) throws Exception {
        dragUpAtEnd(page);
        if (!waitFor(shown, 5000)) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FilmsListFragment && f.getView() == page) {
                    ((FilmsListFragment) f).onLoad();
                }
            }
        }
        return waitFor(shown, 10000);
    }

    @Test
    public void nowShowingPagesAndOpensTheMovie() throws Exception {
        VideoListActivity activity = open("正在热映");
        View hot = page(activity, 0);
        assertTrue(waitFor(() -> count(hot) == 20, 15000));
        View first = row(hot, 0);
        assertEquals("归途", text(first, R.id.tv_item_film_list_title));
        assertEquals("56%喜欢", text(first, R.id.tv_item_film_list_description));
        assertEquals("导演：王军静", text(first, R.id.tv_item_film_list_director));
        assertEquals("93分钟 | 2026-10-02上映", text(first, R.id.tv_item_film_list_time));

        assertTrue(dragUntil(activity, hot, () -> count(hot) == 22));
        assertTrue("an empty page ends the list", dragUntil(activity, hot,
                () -> list(hot).findViewById(R.id.view_refresh_footer_text) != null
                        && "没有更多数据了".equals(text(list(hot), R.id.view_refresh_footer_text))));
        assertEquals(22, count(hot));

        shadowOf(activity).getNextStartedActivity();
        row(hot, 21).performClick();
        waitFor(() -> false, 200);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(22, detail.getIntExtra("id", -1));
        assertEquals("归来", detail.getStringExtra("title"));
        assertTrue(detail.getBooleanExtra("isShowTicketView", false));
    }

    @Test
    public void comingSoonShowsWantCounts() throws Exception {
        VideoListActivity activity = open("即将上映");
        View soon = page(activity, 1);
        assertTrue(waitFor(() -> count(soon) == 8, 15000));
        assertEquals("359人想看", text(row(soon, 0), R.id.tv_item_film_list_description));
    }

    /** Above 30% the like ratio shows, at or below it 暂无评分; IMAX and 3D get a badge, 2D none. */
    @Test
    public void likeRatioAndFormatBadge() throws Exception {
        VideoListActivity activity = open("正在热映");
        View hot = page(activity, 0);
        assertTrue(waitFor(() -> count(hot) == 20, 15000));
        assertEquals("暂无评分", text(row(hot, 2), R.id.tv_item_film_list_description));
        assertNotNull(((TextView) row(hot, 0).findViewById(R.id.tv_item_film_list_title)).getCompoundDrawables()[2]);
        assertNotNull(((TextView) row(hot, 1).findViewById(R.id.tv_item_film_list_title)).getCompoundDrawables()[2]);
        assertNull(((TextView) row(hot, 2).findViewById(R.id.tv_item_film_list_title)).getCompoundDrawables()[2]);
    }
}
