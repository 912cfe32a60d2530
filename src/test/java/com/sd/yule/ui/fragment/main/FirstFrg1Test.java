/*
 * Tests the news feed that MainAct shows on its first tab, against the backend and the local news
 * database. open() builds MainAct and waits for the pull-to-refresh list and for at least 20 rows.
 * It stores the activity and the inner ListView in fields that the helpers read. Rows come from
 * the HomeNewsAdapter inside the list's header adapter, so a list position is one more than its
 * row index. Tests compare rows with the server's news/list pages, drive taps, pull-down gestures
 * and flings, and read the database copy; the static channel index is reset after each test.
 */
package com.sd.yule.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.refreshlib.pulltorefresh.library.PullToRefreshListView;
import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.HomeNewsAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.main.MyApplication;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;


import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * News feed, from the app's start (MainAct opens on the news tab, page 推荐 = FirstFrg1): page 1 of
 * news/list in the list and the database, read marks, article / gallery opening, the database copy on a
 * later open with news/randomnews recommendations, pull down, load more to the last page, re-tapping the
 * tab, the other channel pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstFrg1Test {

    /**
     * Set by open() and replaced on each call, so after a second open the helpers read the new
     * activity.
     */
    private MainAct main;
    /**
     * The ListView inside the pull-to-refresh view: position 0 is a header row and the last
     * position is the footer.
     */
    private ListView list;

    @Before
    public void newDevice() throws Exception {
        // A new device has no saved pages and no user id, so the first open must fetch page 1, and
        // the id gets set during the test.
        AccountSupport.newDevice();
    }

    @After
    public void firstChannel() {
        // curPosition is static, and a test that switches channels leaves it at 1; resetting it
        // keeps the next test on the first channel.
        FirstRootFrg.curPosition = 0;
    }

    private ActivityController<MainAct> open() throws Exception {
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        main = controller.get();
        // The fragment's views appear after setup, so the refresh view is polled for rather than
        // read at once.
        assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.refresh_view) != null, 5000));
        list = ((PullToRefreshListView) main.findViewById(R.id.refresh_view)).getRefreshableView();
        // Waits for 20 or more rather than exactly 20, because a later open also shows recommended
        // rows.
        assertTrue("page 1 shown", TestSupport.waitFor(() -> rows().size() >= 20, 10000));
        return controller;
    }

    private HomeNewsAdapter adapter() {
        // The list's adapter wraps the feed adapter to add header and footer views, and unwrapping
        // it gives the feed data.
        return (HomeNewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private List<NewsEntity> rows() {
        return adapter().getData();
    }

    private TextView banner() {
        return (TextView) main.findViewById(R.id.header_refresh_success_text);
    }

    private TextView footer() {
        // For the last position the header adapter returns the footer view itself, whose text
        // shows the loading or all-loaded message.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private boolean registered() {
        // The user id is empty until the device has registered with the backend, and the
        // recommendation and paging tests wait for it first.
        return !"".equals(SPUtils.getUserGUID(main));
    }

    /** Scrolled to its end by a fling, as a finger does: the list settles there idle. */
    private static void scrollToEnd(ListView lv) {
        // setSelection puts the footer in view, and the fling supplies the scroll state changes
        // that a jump alone does not produce.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        lv.fling(10000);
    }

    private static JSONArray server(String path) throws Exception {
        // Returns only the data array of the backend response.
        return AccountSupport.server(path).getJSONArray("data");
    }

    /** A tap on a row; ToolForGe.isFastDoubleClick drops taps within 500 ms of the last. */
    private void tap(int position) throws InterruptedException {
        // 550 ms clears the 500 ms window with a margin.
        Thread.sleep(550);
        // The view is null and the position is the list position, which is one more than the row
        // index because of the header.
        list.performItemClick(null, position, position);
    }

    private void pullDown() {
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.refresh_view);
        // One timestamp base gives the whole gesture a duration of 100 ms.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The finger moves 600 pixels down, from y 50 to 650, and lifts there; the tests expect
        // this to start a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 650, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    @Test
    public void firstOpenListsPageOneKeepsItAndOpensTappedRows() throws Exception {
        open();
        // The same page is fetched from the server so the ids can be compared in order.
        JSONArray page1 = server("news/list?pageNo=1");
        assertEquals(20, rows().size());
        for (int i = 0; i < 20; i++) {
            // Row i must carry the id of item i on page 1.
            assertEquals(page1.getJSONObject(i).getInt("id"), (int) rows().get(i).getNewsId());
            // the row counts the article's comments (the newest, article 45, has 23 in the seed)
            int comments = AccountSupport.server("news/hotcomments?id=" + rows().get(i).getNewsId())
                    .getJSONObject("data").getInt("commentCount");
            assertEquals(comments, (int) rows().get(i).getCommentNum());
        }
        MyApplication.getNewsListDao().queryAllPage(true);
        // The first open stores page 1 in the database: 20 rows, with the first title matching the
        // list's.
        List<NewsEntity> saved = MyApplication.getNewsListDao().queryPageData(1);
        assertEquals(20, saved.size());
        assertEquals(rows().get(0).getTitle(), saved.get(0).getTitle());

        // list position 1 is the first row (0 is the pull header): a single-picture article
        NewsEntity article = rows().get(0);
        tap(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((int) article.getNewsId(), detail.getIntExtra("news_id", 0));
        // The read mark is set on the row object itself and also recorded in the read table.
        assertTrue(TestSupport.waitFor(() -> article.getReadStatus() == 1, 3000));
        assertTrue(MyApplication.getNewsReadDao().getNewsReadList().contains(article.getNewsId()));

        // Finds the first row with isLarger 1, which opens the picture gallery; page 1 must hold
        // at least one such row.
        int gallery = 0;
        while (rows().get(gallery).getIsLarger() != 1) {
            gallery++;
        }
        tap(gallery + 1);
        Intent pictures = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsGalleryActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals((int) rows().get(gallery).getNewsId(), pictures.getIntExtra("news_id", 0));
    }

    @Test
    public void laterOpenShowsTheSavedPageThenRecommends() throws Exception {
        ActivityController<MainAct> first = open();
        // Waits for registration so the second open can ask for recommendations with a user id.
        assertTrue(TestSupport.waitFor(this::registered, 5000));
        // The first activity is fully torn down before the second open, which then starts from the
        // saved page.
        first.pause().stop().destroy();

        open();
        assertTrue("recommended", TestSupport.waitFor(() -> rows().size() > 20, 10000));
        // The saved page has 20 rows, so the rest are recommended: 27 rows means 7 recommended and
        // the banner "推荐了7条信息".
        int recommended = rows().size() - 20;
        assertEquals("推荐了" + recommended + "条信息", banner().getText().toString());
        // the recommended rows, the "看到这里" marker, then the saved page
        assertEquals(1, adapter().getItemViewType(recommended));
        assertEquals(20 + recommended + 1, adapter().getCount());
        MyApplication.getNewsListDao().queryAllPage(true);
        // The database now keeps the recommended rows too, spread over its first two pages.
        assertEquals(20 + recommended, MyApplication.getNewsListDao().queryPageData(1).size()
                + MyApplication.getNewsListDao().queryPageData(2).size());
    }

    @Test
    public void pullDownRecommendsUntilNothingIsNew() throws Exception {
        open();
        assertTrue(TestSupport.waitFor(this::registered, 5000));
        pullDown();
        assertTrue(TestSupport.waitFor(() -> rows().size() > 20, 10000));
        assertEquals("推荐了" + (rows().size() - 20) + "条信息", banner().getText().toString());

        // the device has had everything once the server recommends nothing more
        while (server("news/randomnews?guid=" + SPUtils.getUserGUID(main)).length() > 0) {
        }
        int shown = rows().size();
        pullDown();
        // With nothing left the banner shows the no-recommendations message, and the list keeps
        // its length.
        assertTrue(TestSupport.waitFor(() -> "暂无推荐信息".equals(banner().getText().toString()), 10000));
        assertEquals(shown, rows().size());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilTheLast() throws Exception {
        open();
        assertTrue(TestSupport.waitFor(this::registered, 5000));
        // pages 2 and 3, then an empty page 4 ends the list
        for (int page = 2; page <= 4; page++) {
            final int before = rows().size();
            scrollToEnd(list);
            // Each round passes when rows grow or the footer already shows the end message, so the
            // round for the empty page 4 passes too.
            assertTrue(TestSupport.waitFor(() -> rows().size() > before
                    || "已经加载完毕".equals(footer().getText().toString()), 5000));
        }
        assertEquals("已经加载完毕", footer().getText().toString());
        JSONArray page3 = server("news/list?pageNo=3");
        assertEquals(0, server("news/list?pageNo=4").length());
        // Pages 1 and 2 are full at 20 each and page 3 adds its own length, so a page 3 of 13
        // gives 53.
        assertEquals(40 + page3.length(), rows().size());
        // The last row is the last item of page 3, so the pages were appended in order.
        assertEquals(page3.getJSONObject(page3.length() - 1).getInt("id"), (int) rows().get(rows().size() - 1).getNewsId());
    }

    @Test
    public void retapRefreshesOnlyOnTheFirstChannel() throws Exception {
        open();
        assertTrue(TestSupport.waitFor(this::registered, 5000));
        // Tapping the news tab while it is shown refreshes the first channel, which brings
        // recommended rows.
        main.findViewById(R.id.main_tab_news).performClick();
        assertTrue(TestSupport.waitFor(() -> rows().size() > 20, 10000));
        assertEquals("推荐了" + (rows().size() - 20) + "条信息", banner().getText().toString());

        // 视频: a FirstTabFrg2 page shows its empty list; a re-tap there refreshes nothing
        ((ViewPager) main.findViewById(R.id.vp_common_show)).setCurrentItem(1);
        // Switching the pager sets the static channel index to 1.
        assertEquals(1, FirstRootFrg.curPosition);
        final FirstTabFrg2 video = channel(1);
        // The video channel is ready once its loading view exists and is GONE.
        assertTrue(TestSupport.waitFor(() -> video.findViewById(R.id.frg_main_second_tab_loading) != null
                && video.findViewById(R.id.frg_main_second_tab_loading).getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, video.findViewById(R.id.swipe_container).getVisibility());
        // Its list container is visible but has no children.
        assertEquals(0, ((ViewGroup) video.findViewById(R.id.fragment4_linear)).getChildCount());
        int shown = rows().size();
        main.findViewById(R.id.main_tab_news).performClick();
        // With channel 1 showing, the re-tap starts no refresh on the first channel's list.
        assertFalse(((PullToRefreshListView) main.findViewById(R.id.refresh_view)).isRefreshing());
        // Waits a second for rows that should not arrive, then checks that the count has not
        // changed.
        TestSupport.waitFor(() -> rows().size() > shown, 1000);
        assertEquals(shown, rows().size());
    }

    private FirstTabFrg2 channel(int index) {
        // Looks inside the news root fragment for the channel whose fragment_index argument
        // matches, skipping other tabs, and returns null if none matches.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // The child fragment list can be null before the root fragment adds any children, so
            // it is checked first.
            if (tab instanceof FirstRootFrg && tab.getChildFragmentManager().getFragments() != null) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof FirstTabFrg2 && f.getArguments().getInt("fragment_index") == index) {
                        return (FirstTabFrg2) f;
                    }
                }
            }
        }
        return null;
    }
}
