/*
 * Reaches SearchActivity as a user does, through MainAct's search entry, and checks results,
 * history, the empty view, subscribing and cancel. The @Before step resets the app and the
 * InterestingHelper singleton, captures the started intent and builds SearchActivity from it,
 * keeping its inner ListView in a field. searchFor() types a term, taps the button and waits for
 * the loading view to be gone. found() unwraps the header adapter to reach the result data, and
 * footer() builds the last list row. The results test compares the list with the backend's own
 * news/searchlist pages.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.refreshlib.pulltorefresh.library.PullToRefreshListView;
import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.SearchNewsAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.bean.SearchData;
import com.sd.yule.support.helper.InterestingHelper;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search, from MainAct's search entry: the saved history and its filter, news/searchlist with paging,
 * the empty view, the 订阅 toggle (MY_INTERESTING_SAVE), 取消 closing, a tapped result opening the article.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Set anew before each test by openSearch().
     */
    private SearchActivity search;
    private ListView results;

    @Before
    public void openSearch() throws Exception {
        AccountSupport.newApp();
        // a singleton that would keep the previous test's app
        InterestingHelper.mInterestHelper = null;
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The pull-to-refresh widget wraps a ListView; the tests read rows, headers and the footer
        // from that inner one.
        results = ((PullToRefreshListView) search.findViewById(R.id.search_list)).getRefreshableView();
        search.findViewById(R.id.et_search).performClick();
    }

    private View view(int id) {
        return search.findViewById(id);
    }

    private List<NewsEntity> found() {
        // The list's adapter is a HeaderViewListAdapter around the SearchNewsAdapter, so it must
        // be unwrapped to reach the data.
        return ((SearchNewsAdapter) ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter()).getData();
    }

    private TextView footer() {
        // The last adapter position is the footer, whose text gives the loading state, such as
        // 已经加载完毕 at the end.
        return (TextView) results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results);
    }

    private void searchFor(String term) throws Exception {
        ((EditText) view(R.id.et_search)).setText(term);
        // With text in the field the button reads 搜索; with the field empty it reads 取消, as the
        // cancel test checks.
        assertEquals("搜索", ((TextView) view(R.id.tv_search)).getText().toString());
        view(R.id.tv_search).performClick();
        // The loading view going GONE marks the search as finished, whether with results or with
        // the empty view.
        assertTrue(TestSupport.waitFor(() -> view(R.id.search_loading_view).getVisibility() == View.GONE, 10000));
    }

    private List<String> history() {
        ListView lv = (ListView) view(R.id.lv_history);
        List<String> shown = new ArrayList<String>();
        // Reads each history item's content in adapter order, so the list comes back in the order
        // it is shown.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            shown.add(((SearchData) lv.getAdapter().getItem(i)).getContent());
        }
        return shown;
    }

    @Test
    public void searchListsPagesOfMatchesAndOpensTheTappedOne() throws Exception {
        searchFor("电影");
        assertEquals(View.VISIBLE, view(R.id.act_search_content_view).getVisibility());
        JSONArray page1 = AccountSupport.server("news/searchlist?pageNo=1&inputTitle=" + URLEncoder.encode("电影", "UTF-8"))
                .getJSONArray("data");
        assertEquals(20, found().size());
        for (int i = 0; i < 20; i++) {
            // Each of the first 20 found items must match the backend's first page by id and in
            // the same order.
            assertEquals(page1.getJSONObject(i).getInt("id"), (int) found().get(i).getNewsId());
            assertTrue(found().get(i).getTitle().contains("电影"));
        }

        // Scrolls to the footer and flings to trigger the next page until the footer reads 已经加载完毕;
        // a round that neither grows the data nor reaches that end within 5 seconds fails the
        // test.
        while (!"已经加载完毕".equals(footer().getText().toString())) {
            final int before = found().size();
            results.setSelection(results.getAdapter().getCount() - 1);
            results.fling(10000);
            assertTrue(TestSupport.waitFor(() -> found().size() > before
                    || "已经加载完毕".equals(footer().getText().toString()), 5000));
        }
        JSONArray page2 = AccountSupport.server("news/searchlist?pageNo=2&inputTitle=" + URLEncoder.encode("电影", "UTF-8"))
                .getJSONArray("data");
        // The results span two pages: the total is the first 20 plus the second page's length.
        assertEquals(20 + page2.length(), found().size());

        // list positions: 0 the pull header, 1 the 订阅 header, 2 the first result
        NewsEntity first = found().get(0);
        // Position 2 and id 2 both point at the first result.
        results.performItemClick(null, 2, 2);
        Intent opened = shadowOf(search).getNextStartedActivity();
        // News with isLarger 1 opens the gallery; any other value opens the article detail.
        assertEquals(first.getIsLarger() == 1 ? NewsGalleryActivity.class.getName() : NewsDetailActivity.class.getName(),
                opened.getComponent().getClassName());
        assertEquals((int) first.getNewsId(), opened.getIntExtra("news_id", 0));
    }

    @Test
    public void historyKeepsTermsNewestFirstAndTypingFiltersIt() throws Exception {
        searchFor("电影");
        searchFor("综艺");
        ((EditText) view(R.id.et_search)).setText("");
        assertEquals(View.VISIBLE, view(R.id.lv_history).getVisibility());
        // After searching 电影 and then 综艺, history lists 综艺 first.
        assertEquals(Arrays.asList("综艺", "电影"), history());
        assertEquals(View.VISIBLE, view(R.id.btn_clear_history).getVisibility());
        assertEquals("全部搜索记录", ((TextView) view(R.id.btn_clear_history)).getText().toString());

        ((EditText) view(R.id.et_search)).setText("综");
        // Typing a prefix filters the history to matching terms and hides the clear button.
        assertEquals(Arrays.asList("综艺"), history());
        assertEquals(View.GONE, view(R.id.btn_clear_history).getVisibility());

        ((EditText) view(R.id.et_search)).setText("电");
        ListView lv = (ListView) view(R.id.lv_history);
        // With 电 typed only 电影 is listed, so the first row's delete removes that term.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_delete_history_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the tapped entry is deleted", Arrays.asList("综艺"), history());
    }

    @Test
    public void termWithoutMatchShowsTheEmptyView() throws Exception {
        searchFor("没有这样的新闻");
        // A term with no backend match shows null_view and hides the content view.
        assertEquals(View.VISIBLE, view(R.id.null_view).getVisibility());
        assertEquals(View.GONE, view(R.id.act_search_content_view).getVisibility());
    }

    @Test
    public void subscribeTogglesTheTermAsAnInterest() throws Exception {
        searchFor("长河");
        // Read through the singleton reset in openSearch(), so it holds only this test's
        // subscriptions.
        InterestingHelper interests = InterestingHelper.instance(search);
        view(R.id.tv_act_search_subscribe).performClick();
        assertTrue(interests.getMyInterestingList().contains("长河"));
        searchFor("追风");
        // After a new search the toggle shows that term's own state, so one click subscribes 追风.
        view(R.id.tv_act_search_subscribe).performClick();
        assertTrue("a new term shows its own state", interests.getMyInterestingList().contains("追风"));
        searchFor("长河");
        // A click on an already subscribed term removes it and leaves the other term in place.
        view(R.id.tv_act_search_subscribe).performClick();
        assertFalse(interests.getMyInterestingList().contains("长河"));
        assertTrue(interests.getMyInterestingList().contains("追风"));
    }

    @Test
    public void cancelWithAnEmptyFieldCloses() throws Exception {
        // With nothing typed the button reads 取消, and a tap closes the screen.
        assertEquals("取消", ((TextView) view(R.id.tv_search)).getText().toString());
        view(R.id.tv_search).performClick();
        assertTrue(TestSupport.waitFor(() -> search.isFinishing(), 1000));
    }
}
