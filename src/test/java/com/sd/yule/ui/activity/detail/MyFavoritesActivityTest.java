/*
 * Marks favourites on the server with favorite(), using a typeId per kind, then opens
 * MyFavoritesActivity from the me tab and finds its three tab fragments by class. Favourites must
 * exist before openFavorites because the tabs load when the screen opens; the refresh case adds
 * one afterwards and calls the news fragment's onRefresh directly. Rows are counted without
 * footers and tapped through tapFirstRow, and each started intent's target and extras are checked.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.fragment.detail.MyFavoritesFrg1;
import com.sd.yule.ui.fragment.detail.MyFavoritesFrg2;
import com.sd.yule.ui.fragment.detail.MyFavoritesFrg3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My favourites (me tab, logged in, 我的收藏): an article, a movie and an event favourited earlier show in the
 * tabs 新闻, 影视 and 玩乐 and a tap opens each; pull to refresh brings a new favourite to the top; a user without
 * favourites gets empty tabs (no rows, no error tip).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

    /**
     * main is set before each test so openFavorites can tap item_favorite; favorites is set by
     * openFavorites and searched by find.
     */
    private MainAct main;
    private MyFavoritesActivity favorites;

    @Before
    public void meTabLoggedIn() throws Exception {
        AccountSupport.newApp();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The favourites item is awaited for up to 1 s before logging in, so favorite() has a
        // token to use.
        TestSupport.waitFor(() -> main.findViewById(R.id.item_favorite) != null, 1000);
        AccountSupport.login(R.id.qq_login_btn);
    }

    /**
     * In these tests, typeId 0 is a news article, 1 a movie, 2 a teleplay, 3 a variety show and 4
     * an event. The id is the item's own id within that kind.
     */
    private void favorite(int typeId, int id) throws Exception {
        AccountSupport.server("news/collection/" + AccountSupport.token() + "?typeId=" + typeId + "&nmsId=" + id);
    }

    private void openFavorites() {
        main.findViewById(R.id.item_favorite).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFavoritesActivity.class.getName(), next.getComponent().getClassName());
        favorites = Robolectric.buildActivity(MyFavoritesActivity.class, next).setup().get();
    }

    /**
     * Returns the first fragment of the given class that already has a view, or null. tab() polls
     * this for up to 5 s and names the class in its failure message.
     */
    private Fragment find(Class<? extends Fragment> type) {
        for (Fragment fragment : favorites.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private Fragment tab(Class<? extends Fragment> type) throws Exception {
        assertTrue(type.getSimpleName(), TestSupport.waitFor(() -> find(type) != null, 5000));
        return find(type);
    }

    private static ListView list(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.frg_common_refresh_lv);
    }

    /**
     * A list without an adapter yet counts as 0 rows; otherwise the footer views are subtracted
     * from the adapter count.
     */
    private static int rows(Fragment tab) {
        ListView list = list(tab);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * A tab has finished loading when its loading view is hidden and its swipe container is shown,
     * whether or not any rows came back.
     */
    private static boolean loaded(Fragment tab) {
        return tab.getView().findViewById(R.id.view_frg_common_loading).getVisibility() != View.VISIBLE
                && tab.getView().findViewById(R.id.swipe_container).getVisibility() == View.VISIBLE;
    }

    /** Taps the first row (after the double-tap guard's half second) and gives the screen it opens. */
    private Intent tapFirstRow(Fragment tab) throws Exception {
        Thread.sleep(550);
        ListView list = list(tab);
        // A fresh view of row 0 is passed as the clicked view, with position and id both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(favorites).getNextStartedActivity();
    }

    @Test
    public void favouritesShowPerTabAndOpen() throws Exception {
        // One favourite per tab: article 45 for news, movie 1 for films, event 1 for plays.
        favorite(0, 45);
        favorite(1, 1);
        favorite(4, 1);
        openFavorites();
        final Fragment news = tab(MyFavoritesFrg1.class);
        final Fragment films = tab(MyFavoritesFrg2.class);
        final Fragment plays = tab(MyFavoritesFrg3.class);
        assertTrue(TestSupport.waitFor(() -> rows(news) == 1 && rows(films) == 1 && rows(plays) == 1, 10000));

        Intent article = tapFirstRow(news);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // News rows pass the id as news_id. Movie rows pass id together with the title, and event
        // rows pass id to PlayDetailAct.
        assertEquals(45, article.getIntExtra("news_id", 0));
        Intent movie = tapFirstRow(films);
        assertEquals(MovieDetailAct.class.getName(), movie.getComponent().getClassName());
        assertEquals(1, movie.getIntExtra("id", 0));
        assertEquals("归途", movie.getStringExtra("title"));
        Intent event = tapFirstRow(plays);
        assertEquals(PlayDetailAct.class.getName(), event.getComponent().getClassName());
        assertEquals(1, event.getIntExtra("id", 0));

        // pull to refresh: a favourite added since shows first
        favorite(0, 42);
        ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
        // After the refresh the list holds 2 rows, and the first row now opens
        // NewsGalleryActivity, so the item added later (42) sits on top.
        assertTrue(TestSupport.waitFor(() -> rows(news) == 2, 10000));
        Intent gallery = tapFirstRow(news);
        assertEquals(NewsGalleryActivity.class.getName(), gallery.getComponent().getClassName());
    }

    /** The 影视 tab lists movies, teleplays and varieties together; each opens its own detail screen. */
    @Test
    public void filmTabHoldsEveryKind() throws Exception {
        // Both kinds land in the films tab. The variety show, favourited last, is the first row
        // and opens VarietyDetailActivity; the teleplay at row 1 opens TvDetailActivity with id
        // 201.
        favorite(2, 201);
        favorite(3, 301);
        openFavorites();
        final Fragment films = tab(MyFavoritesFrg2.class);
        assertTrue(TestSupport.waitFor(() -> rows(films) == 2, 10000));
        assertEquals(VarietyDetailActivity.class.getName(), tapFirstRow(films).getComponent().getClassName());
        // The guard's half second must pass again after tapFirstRow before the second row is
        // clicked.
        Thread.sleep(550);
        ListView list = list(films);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent teleplay = shadowOf(favorites).getNextStartedActivity();
        assertEquals(TvDetailActivity.class.getName(), teleplay.getComponent().getClassName());
        assertEquals(201, teleplay.getIntExtra("id", 0));
    }

    @Test
    public void tabsWithoutFavouritesAreEmpty() throws Exception {
        openFavorites();
        // Each tab must finish loading with no rows and with loading_error_view GONE, so an empty
        // answer is not shown as a failure.
        for (Class<? extends Fragment> type : new Class[]{MyFavoritesFrg1.class, MyFavoritesFrg2.class, MyFavoritesFrg3.class}) {
            final Fragment tab = tab(type);
            assertTrue(TestSupport.waitFor(() -> loaded(tab), 10000));
            assertEquals(0, rows(tab));
            assertEquals(View.GONE, tab.getView().findViewById(R.id.loading_error_view).getVisibility());
        }
    }
}
