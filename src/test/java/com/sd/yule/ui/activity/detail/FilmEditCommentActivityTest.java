/*
 * Tests of the short-review editor opened from a movie detail, checked against the server answers
 * read through AccountSupport. The main test logs in, opens movie 4 through
 * FilmDetailSupport.open, starts the editor from the detail's row and submits a like. It hands the
 * editor's result back to the detail with receiveResult, so the detail updates as it would after
 * startActivityForResult, then reopens the detail and edits the same review into a dislike. Server
 * state is read through movie and likeRatio after each step. The other two tests build the editor
 * directly from newReview to check rejected text, a logged-out user and a frozen account.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.FilmDetailSupport.nextScreen;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.open;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.ui.activity.LoginDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Write a short review with like or dislike from a detail's 我的短评 row (FilmEditCommentActivity,
 * login at submit), then edit it: the row, the count and the server follow.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmEditCommentActivityTest {

    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    /** The editor the detail's 我的短评 row opens, and the request it was opened with. */
    private static ShadowActivity.IntentForResult editorOf(Activity detail) {
        // The click records a start-for-result, and getNextStartedActivityForResult takes that
        // record, so each click supports one call.
        detail.findViewById(R.id.view_act_movie_detail_mycomments).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        // Fails at once if the row opened some other screen instead of the editor.
        assertEquals(FilmEditCommentActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static FilmEditCommentActivity editor(Intent intent) {
        // Built from the captured intent, so the editor gets exactly the extras the detail passed.
        return Robolectric.buildActivity(FilmEditCommentActivity.class, intent).setup().get();
    }

    /** Submits the editor and hands its result back to the detail. */
    private static void submit(Activity detail, ShadowActivity.IntentForResult started, FilmEditCommentActivity editor)
            throws Exception {
        // title_right_tv is the submit button here; when a saved review is open read-only, its
        // first click enables editing instead.
        editor.findViewById(R.id.title_right_tv).performClick();
        // Finishing is taken as the sign that the post went through; this polls for up to 5000 ms.
        assertTrue("posted", TestSupport.waitFor(editor::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // receiveResult calls the detail's onActivityResult with the request that started the
        // editor and the editor's own result intent.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    private static JSONObject movie(int id, String token) throws Exception {
        // The answer is for this token's user: the tests read that user's likeorNot and
        // commentContent from it.
        return AccountSupport.server("movies/detail?id=" + id + "&accessToken=" + token).getJSONObject("data");
    }

    /** The like ratio the cinema list shows for a movie now showing. */
    private static double likeRatio(int id) throws Exception {
        // Only page 1 of the hot list is searched, so a movie listed on a later page fails with
        // "not listed".
        JSONArray movies = AccountSupport.server("movies/queryHotMoveList?pageNo=1").getJSONArray("data");
        for (int i = 0; i < movies.length(); i++) {
            if (movies.getJSONObject(i).getInt("id") == id) {
                return movies.getJSONObject(i).getDouble("like");
            }
        }
        throw new AssertionError("not listed: " + id);
    }

    @Test
    public void writeThenEditReview() throws Exception {
        // Logged in first, so submitting posts the review instead of starting the login screen.
        AccountSupport.login(R.id.qq_login_btn);
        String token = AccountSupport.token();
        // Baseline ratio taken before any review; it is compared after the like and again after
        // the edit.
        double like = likeRatio(4);
        MovieDetailAct detail = open(MovieDetailAct.class, 4, "雪原");
        // The comment count the detail shows starts at 0 for movie 4.
        assertEquals("0", text(detail, R.id.atv_ct_movie_detail_commments_count));
        ShadowActivity.IntentForResult started = editorOf(detail);
        FilmEditCommentActivity editor = editor(started.intent);
        assertEquals("确定", text(editor, R.id.title_right_tv));
        // the bar is white: 取消 and 确定 read on it, and a red bar's title (title_color) reads too
        readable(((TextView) editor.findViewById(R.id.title_left_tv)).getCurrentTextColor(), Color.WHITE, 4.5);
        readable(((TextView) editor.findViewById(R.id.title_right_tv)).getCurrentTextColor(), Color.WHITE, 4.5);
        readable(editor.getResources().getColor(R.color.title_color), ThemeManager.with(editor).getCurrentColor(), 3);
        editor.findViewById(R.id.tv_feedback_comment_like).performClick();
        ((EditText) editor.findViewById(R.id.et_feedback_content)).setText("  画面很美  ");
        submit(detail, started, editor);
        assertEquals("喜欢", text(detail, R.id.tv_act_movie_detail_mycomments_result));
        assertEquals("画面很美", text(detail, R.id.tv_act_movie_detail_mycomments));
        // One review raises the shown count from 0 to 1.
        assertEquals("1", text(detail, R.id.atv_ct_movie_detail_commments_count));
        // The server keeps the like as "1" for this user.
        assertEquals("1", movie(4, token).getString("likeorNot"));
        assertEquals(1, movie(4, token).getInt("moviesCommentsCount"));
        assertTrue("a like raises the ratio", likeRatio(4) > like);

        // A fresh detail that now loads the saved review, so its editor opens read-only.
        MovieDetailAct later = open(MovieDetailAct.class, 4, "雪原");
        assertEquals("画面很美", text(later, R.id.tv_act_movie_detail_mycomments));
        started = editorOf(later);
        editor = editor(started.intent);
        EditText content = (EditText) editor.findViewById(R.id.et_feedback_content);
        assertFalse("read-only until 编辑", content.isEnabled());
        readable(((TextView) editor.findViewById(R.id.title_right_tv)).getCurrentTextColor(), Color.WHITE, 4.5);
        // In read-only mode this click enables the text field instead of submitting.
        editor.findViewById(R.id.title_right_tv).performClick();
        assertTrue(content.isEnabled());
        editor.findViewById(R.id.tv_feedback_comment_hate).performClick();
        // setText replaces the old review text rather than adding to it.
        content.setText("看第二遍觉得一般");
        submit(later, started, editor);
        assertEquals("不喜欢", text(later, R.id.tv_act_movie_detail_mycomments_result));
        // The count stays at 1: the edit changes the existing review instead of adding a second
        // one.
        assertEquals("1", text(later, R.id.atv_ct_movie_detail_commments_count));
        JSONObject edited = movie(4, token);
        // The dislike is kept as "0", against "1" for the like.
        assertEquals("0", edited.getString("likeorNot"));
        assertEquals("看第二遍觉得一般", edited.getString("commentContent"));
        assertEquals(1, edited.getInt("moviesCommentsCount"));
        // The ratio ends below the baseline taken before the like, not just below the value after
        // it.
        assertTrue("the like became a dislike", likeRatio(4) < like);
    }

    /** Text on a bar reads: their contrast ratio is at least min (4.5 for text, 3 for a large title). */
    private static void readable(int text, int bar, double min) {
        // Each side is relative luminance plus 0.05, the WCAG contrast formula; black on white
        // gives 1.05 / 0.05 = 21.
        double a = Color.luminance(text) + 0.05;
        double b = Color.luminance(bar) + 0.05;
        // Dividing the larger by the smaller makes the ratio the same whichever colour is lighter;
        // the message carries the measured ratio.
        assertTrue("contrast " + Math.max(a, b) / Math.min(a, b), Math.max(a, b) / Math.min(a, b) >= min);
    }

    private static Intent newReview(int filmId) {
        // Extras for a first review: null content, an empty like status and pageId 0, with a title
        // that has nothing to do with the film id.
        Intent intent = new Intent(AccountSupport.app(), FilmEditCommentActivity.class);
        intent.putExtra("title", "归途");
        intent.putExtra("content", (String) null);
        intent.putExtra("likesatus", "");
        intent.putExtra("pageId", 0);
        intent.putExtra("filmId", filmId);
        return intent;
    }

    @Test
    public void emptyOrTooLongTextIsNotSent() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        FilmEditCommentActivity editor = editor(newReview(5));
        // With no text and no like or dislike chosen, submit only shows a toast.
        editor.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请输入内容或选择喜欢状态", AccountSupport.toast());
        StringBuilder text = new StringBuilder();
        // 201 characters, one more than the 200 allowed.
        for (int i = 0; i < 201; i++) {
            text.append('好');
        }
        ((EditText) editor.findViewById(R.id.et_feedback_content)).setText(text);
        // The counter shows the characters left, here 200 − 201 = −1.
        assertEquals("-1", text(editor, R.id.tv_feedback_content_length));
        editor.findViewById(R.id.title_right_tv).performClick();
        assertEquals("输入内容超出了!最多200字", AccountSupport.toast());
        // The editor is still open, so neither attempt finished it.
        assertFalse(editor.isFinishing());
        // The server still holds an empty commentContent for film 5, so neither attempt posted.
        assertEquals("", movie(5, AccountSupport.token()).getString("commentContent"));
    }

    @Test
    public void frozenOrLoggedOutUserCannotPost() throws Exception {
        // No login before this point, so the editor runs without an account.
        FilmEditCommentActivity loggedOut = editor(newReview(5));
        loggedOut.findViewById(R.id.tv_feedback_comment_like).performClick();
        loggedOut.findViewById(R.id.title_right_tv).performClick();
        // Submitting a like while logged out starts the login dialog instead of posting.
        assertEquals(LoginDialogActivity.class.getName(), nextScreen(loggedOut));

        AccountSupport.login(R.id.qq_login_btn);
        // Puts 1 under USER_LIVE_STATUS in shared preferences; the toast below shows the editor
        // treats that as a frozen account.
        SPUtils.put(AccountSupport.app(), "USER_LIVE_STATUS", 1);
        FilmEditCommentActivity frozen = editor(newReview(5));
        frozen.findViewById(R.id.tv_feedback_comment_like).performClick();
        frozen.findViewById(R.id.title_right_tv).performClick();
        assertEquals("您的账户因多次被举报,已被冻结!", AccountSupport.toast());
        // likeorNot stays empty, so the frozen account's like never reached the server.
        assertEquals("", movie(5, AccountSupport.token()).getString("likeorNot"));
    }
}
