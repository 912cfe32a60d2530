/*
 * Checks the film comments list, reached either from a movie detail's more-comments button or by
 * building FilmCommentsListActivity directly from film_id and type extras. Expected counts come
 * from the backend's detail records, so the tests follow whatever the seed holds. Praise, copy and
 * report are driven through row views and the latest popup and dialog. The results are then read
 * back from the server with the user's access token.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.FilmDetailSupport.open;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.rows;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.ui.activity.LoginDialogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * All comments of a film (FilmCommentsListActivity, from a detail's 更多): pages of 20, praise
 * (login), long-press copy and report.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmCommentsListActivityTest {

    @Before
    public void newApp() throws Exception {
        // praiseNeedsLoginAndCountsOnce needs to start signed out, so each test begins with a new
        // app.
        AccountSupport.newApp();
    }

    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view whose text contains the given text; if none is found, get(0) throws.
        found.get(0).performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pagesPraiseCopyAndReport() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        String token = AccountSupport.token();
        // The expected total comes from the film's detail record, and after paging the list must
        // hold exactly that many comments.
        int comments = FilmDetailSupport.server("movies/detail?id=1", "moviesCommentsCount");
        MovieDetailAct detail = open(MovieDetailAct.class, 1, "归途");
        touch(detail.findViewById(R.id.btn_act_movie_detail_more_comments));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        final FilmCommentsListActivity all = Robolectric.buildActivity(FilmCommentsListActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> rows(all, R.id.lv_act_allcomments_all_comments_list) == 20, 10000));
        ViewGroup scrolled = (ViewGroup) all.mScrollView.getChildAt(0);
        // The last child of the scroll view's content acts as the load-more control.
        scrolled.getChildAt(scrolled.getChildCount() - 1).performClick();
        assertTrue(TestSupport.waitFor(() -> rows(all, R.id.lv_act_allcomments_all_comments_list) == comments, 10000));

        final ListView list = (ListView) all.findViewById(R.id.lv_act_allcomments_all_comments_list);
        // The adapter count can be complete before rows are laid out, so the test waits for a
        // child row.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() > 0, 3000));
        CommentBean first = (CommentBean) list.getAdapter().getItem(0);
        View row = list.getChildAt(0);
        row.findViewById(R.id.view_item_tv_comments_like_layout).performClick();
        // The row shows likes + 1 at once; the server's record is polled afterwards because the
        // request is asynchronous.
        assertEquals("" + (first.getLikes() + 1), ((TextView) row.findViewById(R.id.tv_item_tv_comments_likes)).getText());
        String page = "movies/comments?moviesId=1&pageNo=1&accessToken=" + token;
        // With the token, commentStatus 1 on the first comment means this user's praise was
        // stored, and its clickCount must have risen by one.
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server(page).getJSONArray("data").getJSONObject(0)
                .getInt("commentStatus") == 1, 5000));
        JSONObject praised = AccountSupport.server(page).getJSONArray("data").getJSONObject(0);
        assertEquals(first.getLikes() + 1, praised.getInt("clickCount"));

        row.performLongClick();
        TestSupport.waitFor(() -> latestPopup() != null, 2000);
        PopupWindow pop = latestPopup();
        pop.getContentView().findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) all.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must put the comment's text, exactly as in the bean, on the clipboard.
        assertEquals(first.getReleaseContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.performLongClick();
        // Waits for a popup other than the copy menu, so the report button is taken from the new
        // menu.
        TestSupport.waitFor(() -> latestPopup() != pop, 2000);
        latestPopup().getContentView().findViewById(R.id.btn_report).performClick();
        // The reason is chosen by its text inside the report dialog's view tree.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "营销诈骗");
        assertEquals("举报成功", AccountSupport.toast());
    }

    private static FilmCommentsListActivity comments(int type, int filmId) {
        Intent intent = new Intent(AccountSupport.app(), FilmCommentsListActivity.class);
        // Type 1 is used with the teleplay id 201, whose records the praise test reads under
        // teleplay paths, and type 0 with film 3.
        intent.putExtra("film_id", filmId);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(FilmCommentsListActivity.class, intent).setup().get();
    }

    @Test
    public void praiseNeedsLoginAndCountsOnce() throws Exception {
        int comments = FilmDetailSupport.server("teleplay/detail?id=201", "telePlayCommentsCount");
        final FilmCommentsListActivity loggedOut = comments(1, 201);
        final ListView list = (ListView) loggedOut.findViewById(R.id.lv_act_allcomments_all_comments_list);
        // Every comment must be a laid-out child here, so the whole list is expected on screen
        // without paging.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == comments, 10000));
        list.getChildAt(0).findViewById(R.id.view_item_tv_comments_like_layout).performClick();
        // While signed out, praise opens the login screen instead of counting.
        assertEquals(LoginDialogActivity.class.getName(), FilmDetailSupport.nextScreen(loggedOut));

        AccountSupport.login(R.id.qq_login_btn);
        final FilmCommentsListActivity all = comments(1, 201);
        final ListView rows = (ListView) all.findViewById(R.id.lv_act_allcomments_all_comments_list);
        assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == comments, 10000));
        View like = rows.getChildAt(0).findViewById(R.id.view_item_tv_comments_like_layout);
        like.performClick();
        like.performClick();
        // The second tap on the same row gives the already-praised toast, so the praise counts
        // once.
        assertEquals("已经点过赞了", AccountSupport.toast());
        String token = AccountSupport.token();
        String page = "teleplay/comments?playId=201&pageNo=1&accessToken=" + token;
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server(page).getJSONArray("data").getJSONObject(0)
                .getInt("commentStatus") == 1, 5000));
        // Praising the same comment again through the server gives the same message, which shows
        // the app's first praise was stored.
        JSONObject again = AccountSupport.server("teleplay/clicklike/" + token + "?playCommentId="
                + ((CommentBean) rows.getAdapter().getItem(0)).getCommentId());
        assertEquals("已经点过赞了", again.getString("message"));
    }

    @Test
    public void filmWithoutCommentsSaysSo() throws Exception {
        final FilmCommentsListActivity all = comments(0, 3);
        // The tips view is shown asynchronously once the empty answer arrives, and it must carry
        // the no_comments string.
        assertTrue(TestSupport.waitFor(() -> all.findViewById(R.id.tv_act_allcomments_no_comments_tips)
                .getVisibility() == View.VISIBLE, 10000));
        assertEquals(all.getString(R.string.no_comments), FilmDetailSupport.text(all, R.id.tv_act_allcomments_no_comments_tips));
    }
}
