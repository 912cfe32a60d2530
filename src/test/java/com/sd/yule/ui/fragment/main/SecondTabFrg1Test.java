/*
 * Robolectric tests of MainAct's films tab, plus public static helpers that find its pages and
 * sections and tap them. filmsTab builds MainAct and taps the tab, and showTab selects a page and
 * waits for its sections. tap, more and cell turn a view into the intent it starts, read from the
 * activity shadow. Because the main looper's clock is paused, waitFor moves it forward in steps
 * while it polls. Each test builds its own MainAct, so tests share no views or fragments.
 */
package com.sd.yule.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.VideoListActivity;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.sd.yule.ui.activity.detail.MovieDetailAct;
import com.sd.yule.ui.activity.detail.TvDetailActivity;
import com.sd.yule.ui.activity.detail.TvMoreActivity;
import com.sd.yule.ui.activity.detail.TvVideosGridAct;
import com.sd.yule.ui.activity.detail.VarietyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Films / TV / variety home (MainAct's 影视 tab: SecondFrg1 with three SecondTabFrg1 pages): the
 * server's sections, a grid or operation item opens its detail or web page, each 更多 opens the screen
 * the code picks, pull to refresh reloads, a failed load shows the error view and a tap retries.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondTabFrg1Test {

    /**
     * Waits as TestSupport.waitFor does, with the paused clock moving 100 ms a step: the sections are
     * built 500 ms after their answer and the loading overlay leaves 800 ms later.
     */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The deadline is in wall-clock time, while the looper clock moves 100 ms per step. So a
        // 15000 ms timeout allows many simulated steps: a section built 500 ms after its answer
        // needs five steps, and the overlay needs eight more.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // idleFor runs every main-thread task due within the next 100 ms of the paused clock,
            // such as a posted build of the sections.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            // The short real sleep gives work on other threads time to post its result before the
            // next step.
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition that turned true during the final
        // sleep still counts.
        return condition.call();
    }

    /** MainAct with the films tab tapped. */
    public static MainAct filmsTab() throws Exception {
        AccountSupport.newApp();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_film).performClick();
        // The result is not asserted here; showTab asserts its own, longer wait.
        waitFor(() -> page(main, 0) != null, 2000);
        return main;
    }

    /** The page of the films tab (0 电影, 1 电视剧, 2 综艺), after a tap on its tab when not the first. */
    public static SecondTabFrg1 page(MainAct main, int index) {
        // Pages are matched by their fragment_index argument, not by their order in the list. It
        // returns null while the page does not exist yet, which the waits below rely on. The null
        // check on the child list keeps the loop from throwing before SecondFrg1 has added any
        // pages.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SecondFrg1 && tab.getChildFragmentManager().getFragments() != null) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof SecondTabFrg1 && f.getArguments().getInt("fragment_index") == index) {
                        return (SecondTabFrg1) f;
                    }
                }
            }
        }
        return null;
    }

    public static SecondTabFrg1 showTab(MainAct main, int index) throws Exception {
        // The first child of the tabs view is taken as the strip holding one view per tab, so
        // child index selects page index.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        // The page must exist and hold at least one section before it is returned.
        assertTrue(waitFor(() -> page(main, index) != null && sections(page(main, index)).size() > 0, 15000));
        return page(main, index);
    }

    public static List<View> sections(SecondTabFrg1 page) {
        List<View> out = new ArrayList<View>();
        // Before the layout is inflated, parent is null and the list is empty. This lets waits
        // poll sections without a NullPointerException.
        LinearLayout parent = (LinearLayout) page.findViewById(R.id.fragment4_linear);
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            out.add(parent.getChildAt(i));
        }
        return out;
    }

    public static View section(SecondTabFrg1 page, String name) {
        for (View s : sections(page)) {
            if (name.equals(text(s, R.id.tv_section_name))) {
                return s;
            }
        }
        // Throwing AssertionError fails the test with the missing section's name.
        throw new AssertionError("no section " + name);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap that ToolForGe.isFastDoubleClick lets through; the intent it starts. */
    public static Intent tap(MainAct main, View view) throws Exception {
        AccountSupport.slowTap(view);
        // idle runs the work the click posted before the next started intent is read. The result
        // is null when the tap started nothing, which the 专题活动 更多 check uses.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The intent a tap on a section's 更多 starts. */
    public static Intent more(MainAct main, SecondTabFrg1 page, String name) throws Exception {
        return tap(main, section(page, name).findViewById(R.id.tv_more));
    }

    public static View cell(View section, int position) {
        GridView grid = (GridView) section.findViewById(R.id.gv_tv_video);
        // getView with a null convertView builds a fresh cell from the adapter, so cells not laid
        // out on screen can be read and tapped too.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Scrolls a ScrollViewFinal to its end, where it asks for the next page. */
    public static void scrollToEnd(ScrollView scroll) throws Exception {
        // Waits until the content is taller than the ScrollView, so that scrolling to its height
        // actually reaches the end.
        waitFor(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight(), 3000);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(SecondTabFrg1 page) {
        List<String> out = new ArrayList<String>();
        for (View s : sections(page)) {
            out.add(text(s, R.id.tv_section_name));
        }
        return out;
    }

    private static void assertOpens(Class<?> screen, int id, String title, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing id extra fail instead of passing as 0.
        assertEquals(id, intent.getIntExtra("id", -1));
        assertEquals(title, intent.getStringExtra("title"));
        // The url extra must end in .png; a missing extra makes endsWith throw.
        assertTrue(intent.getStringExtra("url").endsWith(".png"));
    }

    private static void assertWeb(String url, Intent intent) {
        assertEquals(WebViewActivity3.class.getName(), intent.getComponent().getClassName());
        // The actual url is the failure message, and only its end is compared, so the server's
        // host does not affect the test.
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith(url));
    }

    @Test
    public void moviesTabSectionsAndTaps() throws Exception {
        MainAct main = filmsTab();
        SecondTabFrg1 movies = showTab(main, 0);
        // Comparing the list's string form checks the names, their order and their count at once.
        assertEquals("[正在热映, 即将上映, 预告片, 精彩花絮, 专题活动]", names(movies).toString());

        View hot = section(movies, "正在热映");
        assertEquals(6, ((GridView) hot.findViewById(R.id.gv_tv_video)).getAdapter().getCount());
        assertEquals("归途", text(cell(hot, 0), R.id.item_tv_grid_1));
        assertEquals("56%喜欢", text(cell(hot, 0), R.id.item_tv_grid_2));
        // Tapping the first cell of 正在热映 must open that film, with id 1 and title 归途.
        Intent detail = tap(main, cell(hot, 0));
        assertOpens(MovieDetailAct.class, 1, "归途", detail);
        // The default is false, so a missing extra fails just as a false one would.
        assertTrue(detail.getBooleanExtra("isShowTicketView", false));
        assertEquals("359人想看", text(cell(section(movies, "即将上映"), 0), R.id.item_tv_grid_2));

        // operation sections: the first item is the header, the rest a grid; a web url opens the web page
        View trailers = section(movies, "预告片");
        assertEquals("归途", text(trailers, R.id.tv_item_toolbar_grid_title));
        assertEquals("归途 正式预告", text(trailers, R.id.tv_item_toolbar_grid_introduction));
        assertWeb("films/page/movies/1?n=10", tap(main, trailers.findViewById(R.id.linear_item_toolbar_grid_operation)));
        assertWeb("films/page/movies/2?n=10", tap(main, cell(trailers, 0)));
        View topics = section(movies, "专题活动");
        assertWeb("films/page/operations/1", tap(main, topics.findViewById(R.id.linear_item_toolbar_grid_operation)));
        assertOpens(MovieDetailAct.class, 9, "烈焰", tap(main, cell(topics, 0)));
        // the ticket view only for the lists of films now showing or coming (list types 0 and 1)
        detail = tap(main, cell(section(movies, "精彩花絮"), 1));
        assertOpens(MovieDetailAct.class, 2, "星海", detail);
        // The default is true here, so only an explicit false passes.
        assertFalse(detail.getBooleanExtra("isShowTicketView", true));

        // 更多: five or more items show it, fewer keep its place; each section opens its own screen
        assertEquals(View.VISIBLE, trailers.findViewById(R.id.tv_more).getVisibility());
        assertEquals(View.INVISIBLE, topics.findViewById(R.id.tv_more).getVisibility());
        Intent more = more(main, movies, "正在热映");
        assertEquals(VideoListActivity.class.getName(), more.getComponent().getClassName());
        // The index extra tells VideoListActivity which list to show: 0 for 正在热映 and 1 for 即将上映.
        assertEquals(0, more.getIntExtra("index", -1));
        assertEquals(1, more(main, movies, "即将上映").getIntExtra("index", -1));
        more = more(main, movies, "预告片");
        assertEquals(TvVideosGridAct.class.getName(), more.getComponent().getClassName());
        assertEquals(3, more.getIntExtra("type", -1));
        more = more(main, movies, "精彩花絮");
        assertEquals(TvMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(0, more.getIntExtra("mType", -1));
        assertEquals(3, more.getIntExtra("type_id", -1));
        assertEquals("精彩花絮", more.getStringExtra("pageTitle"));
        // more returns null when the tap started no activity.
        assertNull("modular 1 opens nothing", more(main, movies, "专题活动"));
    }

    @Test
    public void teleplayAndVarietyTabs() throws Exception {
        MainAct main = filmsTab();
        SecondTabFrg1 tv = showTab(main, 1);
        assertEquals("[今日推荐, 在线热播, 热播剧, 悬疑推理]", names(tv).toString());
        View today = section(tv, "今日推荐");
        assertEquals("大江传", text(today, R.id.tv_item_toolbar_grid_title));
        assertEquals("更新至10集", text(today, R.id.iv_item_toolbar_grid_info));
        assertOpens(TvDetailActivity.class, 201, "大江传", tap(main, today.findViewById(R.id.linear_item_toolbar_grid_operation)));
        assertWeb("films/page/teleplays/203?n=1", tap(main, cell(section(tv, "在线热播"), 0)));
        View hot = section(tv, "热播剧");
        assertEquals("更新至11集", text(cell(hot, 1), R.id.item_tv_grid_2));
        assertOpens(TvDetailActivity.class, 202, "长歌", tap(main, cell(hot, 1)));
        Intent more = more(main, tv, "在线热播");
        assertEquals(TvVideosGridAct.class.getName(), more.getComponent().getClassName());
        assertEquals(4, more.getIntExtra("type", -1));
        more = more(main, tv, "热播剧");
        assertEquals(TvMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("mType", -1));
        assertEquals(2, more.getIntExtra("type_id", -1));

        SecondTabFrg1 shows = showTab(main, 2);
        assertEquals("[本周推荐, 热门综艺, 音乐现场, 精彩活动]", names(shows).toString());
        View popular = section(shows, "热门综艺");
        assertEquals("更新至2026-12-02期", text(cell(popular, 1), R.id.item_tv_grid_2));
        assertOpens(VarietyDetailActivity.class, 302, "奔跑吧", tap(main, cell(popular, 1)));
        View events = section(shows, "精彩活动");
        assertWeb("films/page/operations/2", tap(main, events.findViewById(R.id.linear_item_toolbar_grid_operation)));
        assertWeb("films/page/varieties/310?n=1", tap(main, cell(events, 0)));
        more = more(main, shows, "热门综艺");
        assertEquals(TvMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("mType", -1));
        assertEquals(1, more.getIntExtra("type_id", -1));
    }

    @Test
    public void pullToRefreshRebuildsTheSections() throws Exception {
        MainAct main = filmsTab();
        SecondTabFrg1 movies = showTab(main, 0);
        View before = sections(movies).get(0);
        // Calls the refresh callback directly instead of simulating a pull gesture.
        movies.onRefresh();
        // Comparing by identity proves that the first section was rebuilt, not just kept, and the
        // count confirms that all five came back.
        assertTrue(waitFor(() -> sections(movies).size() == 5 && sections(movies).get(0) != before, 15000));
    }

    @Test
    public void failedLoadShowsErrorAndTapRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AccountSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the load fails. The saved NetworkInfo is put back later to allow
        // the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Removing the cached copy keeps the page from showing stored sections instead of the
        // error view.
        AsyncTaskCallBack.getInstance().getACache(AccountSupport.app()).remove("TV_MOVIES_LIST_JSON_");
        MainAct main = filmsTab();
        SecondTabFrg1 movies = page(main, 0);
        View error = movies.findViewById(R.id.loading_error_view);
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE, 3000));
        // No sections were built from the failed load.
        assertEquals(0, sections(movies).size());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Tapping the error view starts the load again, now with the network back.
        error.performClick();
        assertTrue(waitFor(() -> sections(movies).size() == 5, 15000));
        // A successful retry hides the error view completely.
        assertEquals(View.GONE, error.getVisibility());
    }
}
