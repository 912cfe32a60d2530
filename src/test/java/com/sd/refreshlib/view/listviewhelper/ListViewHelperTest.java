/*
 * Wires a PullToRefreshListView to ListViewHelper with a scripted data source (Pages) and an
 * appending adapter (Rows), then checks the state views, footer texts, load counts and the
 * end-callback log the helper produces. Pages hands out queued answers in order, possibly on a
 * thread other than the test's, so its queue methods are synchronized and its flags volatile. Each
 * test queues answers, starts a load, and calls await(), which runs main-looper frames until the
 * helper no longer reports loading.
 */
package com.sd.refreshlib.view.listviewhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.refreshlib.pulltorefresh.library.PullToRefreshBase;
import com.sd.refreshlib.pulltorefresh.library.PullToRefreshListView;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.support.helper.ListLoadViewFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A PullToRefreshListView driven by ListViewHelper with the app's ListLoadViewFactory, as FirstFrg1 and SearchActivity
 * wire it. The news feed and search rest on: a refresh replaces the rows and shows loading, failure or empty
 * (tap retries) while the list is empty; load-more appends pages until the source has no more; a failed page keeps
 * the rows and its footer retries; offline no page is asked; a new refresh drops the result of the one it replaces.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewHelperTest {

    /** The screen's data source: answers in order; an answer may be null (failure). */
    private static class Pages implements IDataSource<List<String>> {
        /**
         * removeFirst throws when the queue is empty, so each test queues exactly one answer per
         * expected refresh or loadMore; a null entry stands for a failed load.
         */
        private final LinkedList<List<String>> answers = new LinkedList<List<String>>();
        /**
         * Counts only loadMore calls, so a test can prove that a finished or offline list asked
         * for no further page.
         */
        final AtomicInteger loads = new AtomicInteger();
        /**
         * Returned by hasMore and flipped by the test thread while loads may run elsewhere, hence
         * volatile.
         */
        volatile boolean more = true;
        volatile CountDownLatch hold;
        /**
         * Counted down once the held refresh has taken its answer, so the test knows the first
         * refresh is underway before starting a second.
         */
        final CountDownLatch held = new CountDownLatch(1);

        @SafeVarargs
        final synchronized void answer(List<String>... pages) {
            answers.addAll(Arrays.asList(pages));
        }

        private synchronized List<String> next() {
            return answers.removeFirst();
        }

        @Override
        public List<String> refresh() throws Exception {
            CountDownLatch h = hold;
            // Cleared before taking an answer, so only the first refresh after hold is set blocks;
            // the next one passes straight through.
            hold = null;
            // Taken before blocking, so answers match call order: the held refresh gets "old" and
            // the one that replaces it gets "new".
            List<String> answer = next();
            if (h != null) {
                held.countDown();
                // Waits at most 5 s and then returns its answer whether or not the latch was
                // released.
                h.await(5, TimeUnit.SECONDS);
            }
            return answer;
        }

        @Override
        public List<String> loadMore() throws Exception {
            loads.incrementAndGet();
            return next();
        }

        @Override
        public boolean hasMore() {
            return more;
        }

        @Override
        public boolean isJudgeNet() {
            return true;
        }
    }

    /** The screen's adapter: a refresh replaces the rows, a page is appended. */
    private static class Rows extends BaseAdapter implements IDataAdapter<List<String>> {
        final List<String> data = new ArrayList<String>();

        @Override
        public void setData(List<String> page, boolean isRefresh) {
            // A refresh replaces the rows and a page appends: refresh [a] followed by page [b]
            // gives [a, b].
            if (isRefresh) {
                data.clear();
            }
            data.addAll(page);
            notifyDataSetChanged();
        }

        @Override
        public List<String> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView on every call, ignoring convertView, so each row shows only its own
            // text.
            TextView row = new TextView(parent.getContext());
            row.setText(data.get(position));
            return row;
        }
    }

    private Activity activity;
    private PullToRefreshListView pullList;
    private ListView list;
    private ListViewHelper<List<String>> helper;
    private final Pages pages = new Pages();
    private final Rows rows = new Rows();
    private final List<String> ends = new ArrayList<String>();

    private static List<String> page(String... items) {
        return Arrays.asList(items);
    }

    @Before
    public void wire() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pullList = new PullToRefreshListView(activity);
        activity.setContentView(pullList);
        list = pullList.getRefreshableView();
        // Set on the class, not on this helper, and before the helper is built.
        ListViewHelper.setLoadViewFractory(new ListLoadViewFactory());
        helper = new ListViewHelper<List<String>>(pullList);
        helper.setDataSource(pages);
        helper.setAdapter(rows);
        // Only end callbacks are logged, with the result's toString, so a failed load appears as
        // "refresh null" or "more null".
        helper.setOnStateChangeListener(new OnStateChangeListener<List<String>>() {
            @Override
            public void onStartRefresh(IDataAdapter<List<String>> adapter) {
            }

            @Override
            public void onEndRefresh(IDataAdapter<List<String>> adapter, List<String> result) {
                ends.add("refresh " + result);
            }

            @Override
            public void onStartLoadMore(IDataAdapter<List<String>> adapter) {
            }

            @Override
            public void onEndLoadMore(IDataAdapter<List<String>> adapter, List<String> result) {
                ends.add("more " + result);
            }
        });
    }

    private void await() throws Exception {
        assertTrue("the load ends", TestSupport.waitFor(() -> !helper.isLoading(), 5000));
    }

    /** The state view shown in the list's place, or null while the list itself shows. */
    private View stateView() {
        // A state view takes the list's place as the wrapper's first child; when the first child
        // is the list itself, no state shows.
        View shown = pullList.getChildAt(0);
        return shown == list ? null : shown;
    }

    private String stateText() {
        View state = stateView();
        return state == null ? null : ((TextView) state.findViewById(R.id.lazy_loading_text)).getText().toString();
    }

    private TextView footer() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last view of the header/footer adapter that wraps Rows, at index
        // getCount() - 1.
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list);
    }

    /**
     * The finger moves from y 300 to 150, a 150 px pull up at the end of the list.
     */
    private void pullUp() {
        long t = SystemClock.uptimeMillis();
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 150, 0));
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void refreshShowsLoadingThenReplacesTheRows() throws Exception {
        pages.answer(page("a", "b"), page("c"));
        helper.refresh();
        // Checked right after refresh() and before await, while the load has not yet finished.
        assertEquals("正在加载…", stateText());
        await();
        assertNull(stateView());
        assertEquals(page("a", "b"), rows.data);
        assertEquals("点击加载更多", footer().getText().toString());

        // FirstFrg1's refresh of a shown list: the pull header shows while the rows stay
        helper.autoRefresh();
        assertTrue(pullList.isRefreshing());
        assertNull(stateView());
        await();
        assertFalse(pullList.isRefreshing());
        assertEquals(page("c"), rows.data);
    }

    @Test
    public void failedOrEmptyRefreshShowsAViewWhoseTapRetries() throws Exception {
        // Consumed in order: a failure, an empty page, [a], and a failure during the refresh that
        // runs while rows show.
        pages.answer(null, new ArrayList<String>(), page("a"), null);
        helper.refresh();
        await();
        assertEquals("加载失败，点击重试", stateText());

        stateView().performClick();
        await();
        assertEquals("暂无数据\n点击重新加载", stateText());

        stateView().performClick();
        await();
        assertNull(stateView());
        assertEquals(page("a"), rows.data);

        // a failure while rows show keeps them
        helper.refresh();
        await();
        assertNull(stateView());
        assertEquals(page("a"), rows.data);
        // Every refresh reaches onEndRefresh, failures included, in call order.
        assertEquals(Arrays.asList("refresh null", "refresh []", "refresh [a]", "refresh null"), ends);
    }

    @Test
    public void loadMoreAppendsPagesUntilTheSourceHasNoMore() throws Exception {
        pages.answer(page("a"), page("b"), page("c"));
        // Pulling up at the end starts loadMore only in this mode.
        helper.setListViewMode(PullToRefreshBase.Mode.PULL_FROM_END);
        helper.refresh();
        await();

        // SearchActivity pages by pulling up at the end
        pullUp();
        // Read before await, while the page is still loading.
        assertEquals("正在加载...", footer().getText().toString());
        await();
        assertEquals(page("a", "b"), rows.data);

        // Once hasMore is false, the page loaded next is the last: rows end as [a, b, c] and the
        // footer shows its finished text.
        pages.more = false;
        footer().performClick();
        await();
        assertEquals(page("a", "b", "c"), rows.data);
        assertEquals("已经加载完毕", footer().getText().toString());

        // Neither a footer tap nor a pull starts a load, so loads stays at 2 (pages b and c); with
        // nothing queued, any call would throw.
        footer().performClick();
        pullUp();
        assertFalse(helper.isLoading());
        assertEquals(2, pages.loads.get());
    }

    @Test
    public void failedPageKeepsTheRowsAndOfflineNoPageIsAsked() throws Exception {
        pages.answer(page("a"), null, page("b"));
        helper.refresh();
        await();

        // The null answer fails the page: the rows stay [a] and the footer offers a retry, which
        // then loads [b].
        footer().performClick();
        await();
        assertEquals("加载失败，点击重试", footer().getText().toString());
        assertEquals(page("a"), rows.data);

        footer().performClick();
        await();
        assertEquals(page("a", "b"), rows.data);
        assertEquals("点击加载更多", footer().getText().toString());
        assertEquals(Arrays.asList("refresh [a]", "more null", "more [b]"), ends);

        // Offline, the tap sets the failure text at once without calling loadMore, so no await is
        // needed and loads stays 2.
        goOffline();
        footer().performClick();
        assertEquals("加载失败，点击重试", footer().getText().toString());
        assertFalse(helper.isLoading());
        assertEquals(2, pages.loads.get());
    }

    @Test
    public void newRefreshDropsTheResultOfTheOneItReplaces() throws Exception {
        pages.answer(page("old"), page("new"));
        CountDownLatch release = new CountDownLatch(1);
        // Makes the first refresh block after it has taken "old".
        pages.hold = release;
        helper.refresh();
        assertTrue(pages.held.await(5, TimeUnit.SECONDS));

        // Takes "new" and finishes while the first refresh is still blocked.
        helper.refresh();
        await();
        assertEquals(page("new"), rows.data);

        // Released, the first refresh returns "old"; the sleep and idle let anything it posts
        // reach the main looper. The rows stay [new] and only one refresh end is logged.
        release.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page("new"), rows.data);
        assertEquals(Arrays.asList("refresh [new]"), ends);
    }
}
