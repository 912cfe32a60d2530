/*
 * Sets up messages through direct HTTP calls to the backend, then checks how MainAct and
 * MessagesActivity show them. post() sends a JSON body and returns the reply's data object.
 * otherUser() registers and logs in a second user, so that its praises and replies reach the
 * logged-in user's comment. tab(), list(), rows() and text() find each MessageListFragment by its
 * fragment_index argument and read its list. Both tests check the unread count from
 * user/myinformation before and after the messages screen is opened.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.main.MyApplication;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.fragment.detail.MessageListFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Messages (me tab, logged in, 消息中心): a reply another user made to my comment lights the me tab's dot
 * (MainAct asks user/myinformation and hands the count on); opening the messages hides it; the reply shows under
 * 关于我的 and opens the article; my own comment shows under 我发表的; once read the backend counts no new message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    /**
     * Base URL for the endpoints called directly by post(); each path is appended to it.
     */
    private static final String API = "https://api.example/entertainmentremit/app/v1.1.0/";

    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    /**
     * Sends body as UTF-8 JSON to API plus path and returns only the reply's data object, so a
     * reply without one makes getJSONObject throw.
     */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // read() returns -1 at the end of the stream; every other value is one byte appended to
        // the buffer.
        for (int b = in.read(); b != -1; b = in.read()) {
            answer.write(b);
        }
        return new JSONObject(answer.toString("UTF-8")).getJSONObject("data");
    }

    /** Another user, signed in on another device: its token. */
    private static String otherUser(String name) throws Exception {
        // A random UUID with its dashes removed gives a token unlikely to clash between runs. The
        // first call stores it under an openId built from it, and the second logs that token in
        // with the given nickname and loginType 1.
        String token = UUID.randomUUID().toString().replace("-", "");
        post("user/addorupdateusertoken", new JSONObject().put("openId", "other-" + token).put("accessToken", token)
                .put("expiresIn", 3600));
        post("user/login/" + token, new JSONObject().put("nickName", name).put("headImgUrl", "").put("loginType", 1));
        return token;
    }

    /**
     * Picks the fragment whose fragment_index matches and whose view exists; it returns null when
     * none qualifies, for example before the pager has built that page.
     */
    private static MessageListFragment tab(MessagesActivity messages, int index) {
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageListFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("fragment_index") == index) {
                return (MessageListFragment) fragment;
            }
        }
        return null;
    }

    private static ListView list(MessagesActivity messages, int index) {
        MessageListFragment tab = tab(messages, index);
        // Null when the tab isn't found, which rows() counts as zero rows.
        return tab == null ? null : (ListView) tab.getView().findViewById(R.id.frg_common_refresh_lv);
    }

    private static int rows(ListView list) {
        // Counts data rows only: the adapter count includes footer views, so one item plus one
        // footer gives 2 - 1 = 1, and a missing list or adapter gives 0.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String text(ListView list, int id) {
        // Builds a fresh view for row 0 through the adapter rather than reading an on-screen
        // child, so it works before any layout.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** Others' praises of my comment are messages (shown with the praise icon); my own praise is not. */
    @Test
    public void praisesByOthersAreNewMessages() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        String me = AccountSupport.token();
        int comment = post("comments/add/" + me, new JSONObject().put("newsId", 44).put("commentContent", "好消息"))
                .getInt("id");
        // The commenter praises their own comment; the count staying 0 shows that this is not a
        // message.
        AccountSupport.server("comments/clicklike/" + me + "?commentId=" + comment);
        assertEquals(0, AccountSupport.server("user/myinformation/" + me).getJSONObject("data").getInt("count"));
        // The same comment praised by a freshly created user raises the unread count to 1.
        AccountSupport.server("comments/clicklike/" + otherUser("路人甲") + "?commentId=" + comment);
        assertEquals(1, AccountSupport.server("user/myinformation/" + me).getJSONObject("data").getInt("count"));

        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // Index 0 is the list of messages about me; the backend load is polled for up to 10
        // seconds.
        assertTrue(TestSupport.waitFor(() -> rows(list(messages, 0)) == 1, 10000));
        TextView content = (TextView) list(messages, 0).getAdapter().getView(0, null, list(messages, 0))
                .findViewById(R.id.item_msg_center_content);
        // The praise row's content carries exactly one ImageSpan, the praise icon.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
        assertTrue(content.getText().toString().endsWith("|| 我的: 好消息"));
        // Loading the messages screen marks them read, so the backend's unread count is back to 0.
        assertEquals(0, AccountSupport.server("user/myinformation/" + me).getJSONObject("data").getInt("count"));
    }

    @Test
    public void replyToMyCommentShowsWithTheDotAndOpensTheArticle() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        int comment = post("comments/add/" + AccountSupport.token(),
                new JSONObject().put("newsId", 45).put("commentContent", "期待这部电影")).getInt("id");
        // The other user replies to my comment; replyId and commentId both point at the comment,
        // making it a direct reply to it.
        post("reply/add/" + otherUser("影迷小王"), new JSONObject().put("commentId", comment).put("toUid", 0)
                .put("content", "我也很期待").put("replyType", 0).put("replyId", comment));

        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The dot's view exists only once the mine tab's view is built, so the wait checks for
        // null before reading its visibility.
        assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.frg_main_mine_newmsg_dot) != null
                && main.findViewById(R.id.frg_main_mine_newmsg_dot).getVisibility() == View.VISIBLE, 10000));
        // MainAct keeps the unread count from user/myinformation in the application object.
        assertEquals(1, MyApplication.getInstance().getUserMsgCount());

        main.findViewById(R.id.item_msg_center).performClick();
        // Tapping the message entry hides the dot at once, before the messages screen has even
        // started.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.frg_main_mine_newmsg_dot).getVisibility());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), next.getComponent().getClassName());
        // Builds MessagesActivity from the very intent MainAct started, so any extras it passes
        // are kept.
        final MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, next).setup().get();

        // Tab 0 holds the reply to me and tab 1 my own comment; both must load before any row is
        // read.
        assertTrue(TestSupport.waitFor(() -> rows(list(messages, 0)) == 1 && rows(list(messages, 1)) == 1, 10000));
        ListView aboutMe = list(messages, 0);
        assertEquals("影迷小王", text(aboutMe, R.id.item_msg_center_uname));
        // The reply's row joins the reply text and my comment with " || 我的: ".
        assertEquals("我也很期待 || 我的: 期待这部电影", text(aboutMe, R.id.item_msg_center_content));
        assertEquals("期待这部电影", text(list(messages, 1), R.id.item_msg_center_content));
        assertEquals(0, rows(list(messages, 2)));

        Thread.sleep(550);
        // Clicks row 0 with a freshly built view; the article it opens must be news 45, the one
        // the comment was posted on.
        aboutMe.performItemClick(aboutMe.getAdapter().getView(0, null, aboutMe), 0, 0);
        Intent article = shadowOf(messages).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(45, article.getIntExtra("news_id", 0));
        assertEquals(0, AccountSupport.server("user/myinformation/" + AccountSupport.token())
                .getJSONObject("data").getInt("count"));
    }
}
