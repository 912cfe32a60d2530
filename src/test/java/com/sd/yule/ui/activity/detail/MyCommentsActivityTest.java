/*
 * Logs in on the me tab, posts reviews straight to the backend with review(), then opens
 * MyCommentsActivity from the me tab's comments item and reads its three MyCommentsFrg lists
 * through tabs(). Reviews must be posted before openComments, because the lists are filled when
 * the screen opens. Row taps and the action sheet, found by sheetItem, drive opening, editing and
 * deleting. Each result is checked both in the list and in the server's per-user review lists. A
 * separate test calls the delete endpoints directly to show that a review id is only accepted for
 * its own kind and its own author.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.fragment.detail.MyCommentsFrg;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * My comments (me tab, logged in, 我的评论): the user's reviews per kind (电影, 电视剧, 综艺); a row opens the
 * film; the more button's 编辑 opens FilmEditCommentActivity with the review, 删除 removes it on the server and
 * from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsActivityTest {

    /**
     * main is built once per test so openComments can tap item_comments. comments is set by
     * openComments and is read by tabs() and by the offline test.
     */
    private MainAct main;
    private MyCommentsActivity comments;

    /**
     * The comments item is awaited for up to 1 s. The login comes after it, so review() has a
     * token from the first line of each test.
     */
    @Before
    public void meTabLoggedIn() throws Exception {
        AccountSupport.newApp();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.item_comments) != null, 1000);
        AccountSupport.login(R.id.qq_login_btn);
    }

    /** A review as FilmEditCommentActivity posts it. */
    private static void review(String path, String key, int id, String content) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://media-api.example/entertainmentremit/app/v1.1.0/"
                + path + "/" + AccountSupport.token()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(new JSONObject().put(key, id).put("commentContent", content).put("likeorNot", "1").toString().getBytes("UTF-8"));
        out.close();
        assertEquals(200, connection.getResponseCode());
    }

    /** The lists of the tabs 电影, 电视剧 and 综艺, by the index each tab was made with. */
    private ListView[] tabs() throws Exception {
        // Fragments attach after the activity is set up, so they are polled for up to 5 s. Each
        // list is stored at the index from its fragment_index argument, so lists[0] is the movie
        // tab whatever order the fragment manager keeps; fragments without a view yet are skipped.
        final ListView[] lists = new ListView[3];
        assertTrue(TestSupport.waitFor(() -> {
            for (Fragment fragment : comments.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MyCommentsFrg && fragment.getView() != null) {
                    lists[fragment.getArguments().getInt("fragment_index")] =
                            (ListView) fragment.getView().findViewById(R.id.frg_common_refresh_lv);
                }
            }
            return lists[0] != null && lists[1] != null && lists[2] != null;
        }, 5000));
        return lists;
    }

    private static int rows(ListView list) {
        // The adapter count includes the list's footer views, so they are subtracted: a count of 2
        // with one footer is 1 review row.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Searches the latest dialog's action sheet for a TextView whose text equals the wanted item
     * exactly. If none matches, an AssertionError naming the item is thrown.
     */
    private static View sheetItem(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.ll_action_sheet_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && text.equals(((TextView) item).getText().toString())) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void reviewsPerKindEditAndDelete() throws Exception {
        // One movie review and one teleplay review are posted, so the variety tab (lists[2]) must
        // stay empty.
        review("movies/moviescommentsbyuser", "moviesId", 1, "很好看的电影");
        review("teleplay/commentsbyuser", "playId", 201, "剧情紧凑");
        final ListView[] lists = openComments();
        final ListView movieList = lists[0];
        assertTrue(TestSupport.waitFor(() -> rows(lists[0]) == 1 && rows(lists[1]) == 1, 10000));
        assertEquals(0, rows(lists[2]));
        assertEquals("归途", text(movieList, R.id.tv_item_my_comments_title));
        assertEquals("很好看的电影", text(movieList, R.id.tv_item_my_comments_content));
        assertEquals("大江传", text(lists[1], R.id.tv_item_my_comments_title));

        // The row view is built by the adapter rather than taken from the displayed children. The
        // 550 ms sleep clears the double-tap guard's half second before the click, so the click is
        // not dropped.
        View row = movieList.getAdapter().getView(0, null, movieList);
        Thread.sleep(550);
        row.performClick();
        // The condition never holds, so this call serves only as a pause of up to 100 ms before
        // the started activity is read.
        TestSupport.waitFor(() -> false, 100);
        Intent film = shadowOf(comments).getNextStartedActivity();
        assertEquals(MovieDetailAct.class.getName(), film.getComponent().getClassName());
        assertEquals(1, film.getIntExtra("id", 0));

        // The row's edit icon opens the action sheet; the short pause lets the sheet appear before
        // sheetItem looks for its items.
        row.findViewById(R.id.iv_item_my_comments_edit).performClick();
        TestSupport.waitFor(() -> false, 100);
        sheetItem("编辑").performClick();
        Intent edit = shadowOf(comments).getNextStartedActivity();
        assertEquals(FilmEditCommentActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the movie's id as filmId and the current review text as
        // content, so it opens prefilled.
        assertEquals(1, edit.getIntExtra("filmId", 0));
        assertEquals("很好看的电影", edit.getStringExtra("content"));

        // After the delete the movie list empties, and on the server the movie reviews are empty
        // while the teleplay review is still there: only the deleted kind is touched.
        delete(movieList);
        assertTrue(TestSupport.waitFor(() -> rows(movieList) == 0, 10000));
        assertEquals(0, AccountSupport.server("user/mymoviesreview/" + AccountSupport.token()).getJSONArray("data").length());
        assertEquals(1, AccountSupport.server("user/myteleplaysreview/" + AccountSupport.token()).getJSONArray("data").length());
    }

    /** An offline delete is not answered from the saved reply of an earlier delete: it fails. */
    @Test
    public void anOfflineDeleteFails() throws Exception {
        // Two reviews are posted, so one row is left after the online delete for the offline
        // attempt.
        review("movies/moviescommentsbyuser", "moviesId", 2, "配乐动人");
        review("movies/moviescommentsbyuser", "moviesId", 3, "节奏很好");
        final ListView movieList = openComments()[0];
        assertTrue(TestSupport.waitFor(() -> rows(movieList) == 2, 10000));
        delete(movieList);
        assertTrue(TestSupport.waitFor(() -> rows(movieList) == 1, 10000));

        // Clearing the active network info makes the device look offline. The failed delete shows
        // its message in the progress dialog and leaves both the row and the server's review in
        // place.
        ConnectivityManager cm = (ConnectivityManager) comments.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        delete(movieList);
        assertEquals("删除失败", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_pregress_hud_message)).getText().toString());
        assertEquals(1, rows(movieList));
        assertEquals(1, AccountSupport.server("user/mymoviesreview/" + AccountSupport.token()).getJSONArray("data").length());
    }

    /**
     * The tap is only recorded by the shadow, so the started intent is taken from it and
     * MyCommentsActivity is built from that intent by hand.
     */
    private ListView[] openComments() throws Exception {
        main.findViewById(R.id.item_comments).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCommentsActivity.class.getName(), next.getComponent().getClassName());
        comments = Robolectric.buildActivity(MyCommentsActivity.class, next).setup().get();
        return tabs();
    }

    /** The first row's more button, then 删除. */
    private static void delete(ListView list) throws Exception {
        // Clicks the edit icon on a row view the adapter builds anew, pauses up to 100 ms for the
        // sheet, then picks its delete item.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_item_my_comments_edit).performClick();
        TestSupport.waitFor(() -> false, 100);
        sheetItem("删除").performClick();
    }

    /** A delete names the review by id: only the author's own review goes, under the kind it was made for. */
    @Test
    public void onlyTheAuthorsReviewIsDeleted() throws Exception {
        review("movies/moviescommentsbyuser", "moviesId", 2, "配乐动人");
        // amcId is the server's id of the new review. The teleplay delete with that id gets 404.
        // The owner's token is then saved, because newApp and a second login switch
        // AccountSupport.token() to another user, whose movie delete also gets 404. The owner's
        // list still holds the review.
        int id = AccountSupport.server("user/mymoviesreview/" + AccountSupport.token()).getJSONArray("data")
                .getJSONObject(0).getInt("amcId");
        assertEquals(404, AccountSupport.server("user/deletemyteleplayrevies/" + AccountSupport.token()
                + "?playCommentId=" + id).getInt("code"));
        String own = AccountSupport.token();
        AccountSupport.newApp();
        AccountSupport.login(R.id.qq_login_btn);
        assertEquals(404, AccountSupport.server("user/deletemymoviesrevies/" + AccountSupport.token()
                + "?commentId=" + id).getInt("code"));
        assertEquals(1, AccountSupport.server("user/mymoviesreview/" + own).getJSONArray("data").length());
    }

    /**
     * Reads the view with the given id from a freshly built view of the first row only.
     */
    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
