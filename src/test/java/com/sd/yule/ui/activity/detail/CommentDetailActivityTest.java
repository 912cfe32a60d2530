/*
 * Exercises the comment detail screen against the backend, always reaching it as a user does:
 * article, first hot comment, then the started CommentDetailActivity once its header and first
 * reply page have loaded. The helpers map a reply index to an adapter position by skipping the
 * single header row, so reply 0 is position 1 and the last position is the load-more footer. Each
 * test compares what the screen shows with fresh server reads through data, list and post. The
 * tests cover reply paging (also after an offline failure), replying to the comment and to a
 * reply, deleting, reporting and praise. Tests that act as a user log in before opening the
 * screen.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.ARTICLE;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.data;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.list;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.openArticle;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.post;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.saveSheet;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.sheet;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.started;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.waitFor;
import static com.sd.yule.ui.activity.detail.NewsDetailActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.bean.CommentBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Comment detail, reply to a comment and to a reply, delete one's own reply, report a
 * comment and a reply, praise from the detail's heart: feed row -> article -> its first hot comment
 * (comment 1 of the seed: 22 replies, two of them hot), and a hot reply's praise.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    /**
     * The first page of comment 1's replies with the newest first; the tests read its element 0 to
     * see the reply just written, or what stays on top after a delete.
     */
    private static final String REPLIES = "reply/detailByReply?commentId=1&pageNo=1";

    @Before
    public void newApp() throws Exception {
        NewsDetailActivityTest.newDevice();
    }

    private static CommentDetailActivity openFirstHotComment() throws Exception {
        NewsDetailActivity article = openArticle(ARTICLE);
        final ListView hot = article.findViewById(R.id.lv_act_news_detail_hot_comments_list);
        // The hot list fills asynchronously, and getChildAt(0) would return null before a child
        // exists.
        assertTrue(waitFor(() -> hot.getChildCount() > 0));
        hot.getChildAt(0).performClick();
        final CommentDetailActivity detail = started(article, CommentDetailActivity.class);
        final ListView replies = detail.findViewById(R.id.act_topic_detail_paging_listview);
        // Both conditions are needed: a non-empty name means the comment has loaded, and more than
        // 20 rows (header + 20 + footer = 22) means the first reply page has loaded.
        assertTrue(waitFor(() -> text(detail, R.id.tv_topic_detail_header_user_name).length() > 0
                && replies.getAdapter().getCount() > 20));
        return detail;
    }

    private static String text(CommentDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The row of the all-replies list that shows the reply (the list has one header row). */
    private static View row(CommentDetailActivity detail, int reply) {
        ListView replies = detail.findViewById(R.id.act_topic_detail_paging_listview);
        // getView with no recycled view builds the row fresh with its listeners bound, so the row
        // can be clicked without the list being laid out or scrolled to it.
        return replies.getAdapter().getView(reply + 1, null, replies);
    }

    /** The menu a long press on the reply opens (回复, 举报 or 删除, 复制). */
    private static PopupWindow menu(CommentDetailActivity detail, int reply) throws Exception {
        // The popup appears asynchronously, so the latest popup window is polled before it is
        // returned.
        row(detail, reply).performLongClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static CommentBean reply(CommentDetailActivity detail, int reply) {
        ListView replies = detail.findViewById(R.id.act_topic_detail_paging_listview);
        // The cast to CommentBean means the index must point at a reply, not at the header or
        // footer position.
        return (CommentBean) replies.getAdapter().getItem(reply + 1);
    }

    @Test
    public void showsTheCommentAndPagesItsReplies() throws Exception {
        final CommentDetailActivity detail = openFirstHotComment();
        JSONObject comment = data("comments/detail?commentId=1");
        JSONObject head = comment.getJSONArray("userByNews").getJSONObject(0);
        assertEquals("影迷小王", text(detail, R.id.tv_topic_detail_header_user_name));
        assertEquals("期待已久,一定去电影院支持!", text(detail, R.id.tv_topic_detail_header_content));
        // The expected title and praise text come from the server's first userByNews entry; for
        // example a clickCount of 5 must show as 5赞.
        assertEquals(head.getString("title"), text(detail, R.id.iv_item_topic_detail_header_newsdes));
        assertEquals(head.getInt("clickCount") + "赞", text(detail, R.id.tv_topic_detail_header_praisecount));
        GridView praisers = detail.findViewById(R.id.topic_detail_header_praise_list);
        assertTrue(praisers.getAdapter().getCount() > 0);
        ListView hot = detail.findViewById(R.id.topic_detail_header_hot_comments_list);
        // One hot row for each element of the server's hotReply array.
        assertEquals(comment.getJSONArray("hotReply").length(), hot.getAdapter().getCount());

        final ListView replies = detail.findViewById(R.id.act_topic_detail_paging_listview);
        assertEquals(1 + 20 + 1, replies.getAdapter().getCount()); // header, a page, the load-more footer
        // The last adapter position is the load-more footer, and clicking it asks for the
        // remaining replies.
        replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies).performClick();
        // The expected total is countReply of the article's first hot comment; with 22 replies the
        // list ends at 1 + 22 + 1 = 24 rows.
        final int total = data("news/hotcomments?id=" + ARTICLE).getJSONArray("hot").getJSONObject(0).getInt("countReply");
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == 1 + total + 1));
    }

    /** A page of replies that fails offline is the page the footer's retry asks for once online again. */
    @Test
    public void aFailedPageOfRepliesComesOnRetry() throws Exception {
        final CommentDetailActivity detail = openFirstHotComment();
        final ListView replies = detail.findViewById(R.id.act_topic_detail_paging_listview);
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies).performClick();
        // Checked right after the failed click: the failed page must add no rows, leaving the
        // header, 20 replies and the footer.
        assertEquals(1 + 20 + 1, replies.getAdapter().getCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry goes through the same footer once the network is back, and must then bring the
        // full total.
        replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies).performClick();
        final int total = data("news/hotcomments?id=" + ARTICLE).getJSONArray("hot").getJSONObject(0).getInt("countReply");
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == 1 + total + 1));
    }

    @Test
    public void repliesToTheCommentAndToAReplyThenDeletesOwn() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        final CommentDetailActivity detail = openFirstHotComment();
        final ListView replies = detail.findViewById(R.id.act_topic_detail_paging_listview);
        // The baseline row count, taken after the first page has loaded; every later check is
        // relative to it.
        final int rows = replies.getAdapter().getCount();

        detail.findViewById(R.id.act_topic_detail_replyview).performClick();
        write("我也去");
        // The reply is written to the comment itself, so it must appear at the top and the server
        // must record replyType 0.
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == rows + 1));
        assertEquals("我也去", reply(detail, 0).getReleaseContent());
        JSONObject newest = list(REPLIES).getJSONObject(0);
        assertEquals("我也去", newest.getString("content"));
        assertEquals(0, newest.getInt("replyType"));

        // The target is captured before the tap, because the new reply shifts every index by one.
        CommentBean other = reply(detail, 1);
        row(detail, 1).performClick();
        write("同意楼上");
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == rows + 2));
        newest = list(REPLIES).getJSONObject(0);
        // A reply to a reply is stored as replyType 1 and carries the target's name and content.
        assertEquals(1, newest.getInt("replyType"));
        assertEquals(other.getName(), newest.getString("nickNameTo"));
        assertEquals(other.getReleaseContent(), newest.getString("contentTo"));

        // one's own reply: a tap offers to delete it
        final int mine = reply(detail, 0).getCommentId();
        // Reply 0 is the signed-in user's newest reply, so tapping it offers deletion instead of a
        // reply.
        row(detail, 0).performClick();
        // sheet throws AssertionError until the action sheet shows the item; catching it turns the
        // check into a poll, and the item is tapped once it is found.
        assertTrue(waitFor(() -> {
            try {
                sheet("删除");
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        }));
        // Two replies were added and one removed, so the list must hold rows + 1.
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == rows + 1));
        assertEquals("删除回复成功", AccountSupport.toast());
        // After the delete the newest reply on the server is the first one written; this check
        // relies on the server giving the two replies consecutive ids.
        assertEquals(mine - 1, list(REPLIES).getJSONObject(0).getInt("id"));

        // the long-press menu's 删除 asks, deletes, and the menu closes
        PopupWindow menu = menu(detail, 0);
        // The same btn_report view is labelled 删除 for the user's own reply and 举报 for someone
        // else's, as the report test checks.
        View delete = menu.getContentView().findViewById(R.id.btn_report);
        assertEquals("删除", ((TextView) delete).getText().toString());
        delete.performClick();
        // The menu must close as soon as 删除 is tapped, before the confirmation sheet is answered.
        assertFalse("the menu closes", menu.isShowing());
        sheet("删除");
        // Both replies written by this test are now gone, so the list is back at its baseline.
        assertTrue(waitFor(() -> replies.getAdapter().getCount() == rows));
    }

    @Test
    public void reportsTheCommentAndAReply() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        CommentDetailActivity detail = openFirstHotComment();
        // The title's right icon reports the comment itself, and the reason is picked from the
        // sheet.
        detail.findViewById(R.id.title_right_iv).performClick();
        saveSheet();
        sheet("色情低俗");
        assertEquals("举报成功", AccountSupport.toast());

        int replyId = reply(detail, 0).getCommentId();
        View report = menu(detail, 0).getContentView().findViewById(R.id.btn_report);
        // This test writes no reply, and the label check confirms the top reply is not the
        // signed-in user's.
        assertEquals("举报", ((TextView) report).getText().toString());
        report.performClick();
        sheet("营销诈骗");
        assertEquals("举报成功", AccountSupport.toast());

        String token = AccountSupport.token();
        // Posting the same reports again directly must return a nonzero code, which shows the
        // app's reports were stored on the server. The posts are polled because the app's requests
        // are asynchronous. ncrId is 1 for the comment and replyId for the reply.
        assertTrue(waitFor(() -> post("reports/addReport/" + token, new JSONObject().put("ncrId", 1).put("typeId", 1)
                .put("reportContent", "其他理由")).getInt("code") != 0));
        assertTrue(waitFor(() -> post("reports/addReport/" + token, new JSONObject().put("ncrId", replyId).put("typeId", 2)
                .put("reportContent", "其他理由")).getInt("code") != 0));
    }

    @Test
    public void praisesFromTheHeart() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        final CommentDetailActivity detail = openFirstHotComment();
        // The baseline is read without a token, so it is the plain count before this user praises.
        final int before = data("comments/detail?commentId=1").getJSONArray("userByNews").getJSONObject(0).getInt("clickCount");
        View heart = detail.findViewById(R.id.iv_act_topic_detail_praise);
        heart.performClick();
        assertEquals((before + 1) + "赞", text(detail, R.id.tv_topic_detail_header_praisecount));
        heart.performClick();
        // A second tap leaves the count at before + 1, so a user's praise counts only once.
        assertEquals((before + 1) + "赞", text(detail, R.id.tv_topic_detail_header_praisecount));
        String mine = "comments/detail?commentId=1&accessToken=" + AccountSupport.token();
        // With the token the server marks this user's praise with commentStatus 1; the poll waits
        // until the app's request has landed.
        assertTrue(waitFor(() -> data(mine).getJSONArray("userByNews").getJSONObject(0).getInt("commentStatus") == 1));
        assertEquals(before + 1, data(mine).getJSONArray("userByNews").getJSONObject(0).getInt("clickCount"));

        // a hot reply's praise paints its own row (the hot list has no header row)
        ListView hot = detail.findViewById(R.id.topic_detail_header_hot_comments_list);
        // At least two laid-out rows are needed to show that the neighbouring row is left
        // unchanged.
        assertTrue(waitFor(() -> hot.getChildCount() > 1));
        int first = ((CommentBean) hot.getAdapter().getItem(0)).getLikes();
        int second = ((CommentBean) hot.getAdapter().getItem(1)).getLikes();
        hot.getChildAt(0).findViewById(R.id.comment_like_layout).performClick();
        // Child indexes match adapter positions here, so the tapped row must show its likes + 1 at
        // once while the second row keeps its count.
        assertEquals("" + (first + 1), ((TextView) hot.getChildAt(0).findViewById(R.id.comment_likes)).getText().toString());
        assertEquals("" + second, ((TextView) hot.getChildAt(1).findViewById(R.id.comment_likes)).getText().toString());
    }
}
