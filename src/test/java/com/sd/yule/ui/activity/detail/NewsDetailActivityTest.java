/*
 * Reaches NewsDetailActivity as a user does. fromFeed builds MainAct, finds the article's row in
 * the news feed and taps it; article() then builds the detail from that intent and waits until the
 * page and its comment info are in. The static helpers are package-visible so other tests in this
 * package can reuse them. Each test performs an action on screen and then asks the backend for the
 * same state, polling where the app's request finishes later. @Before calls newDevice, so every
 * test has a device token of its own.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.refreshlib.pulltorefresh.library.PullToRefreshListView;
import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.views.LinearLayoutForListView;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.db.DBHelper;
import com.sd.yule.support.db.NewsFavoriteDao;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.common.WebViewActivity3;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Read an article, like / unlike it, favourite / unfavourite it, write a comment,
 * praise a comment, delete one's own comment, report the article: feed row -> NewsDetailActivity.
 * Article 45 of the seed has 23 comments (3 hot); its recommended news starts with 44.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * All tests read and change article 45 of the seed.
     */
    static final int ARTICLE = 45;

    @Before
    public void newApp() throws Exception {
        // Each test gets a new device before anything opens, so no test sees the previous test's
        // feed or login.
        newDevice();
    }

    // ---------------------------------------------------------------- shared by the news reading tests

    /**
     * A new app on a new device: the feed's first open lists page 1 afresh. DBHelper, a singleton, keeps
     * the database of the first app in this JVM, so this app gets its own.
     */
    static void newDevice() throws Exception {
        AccountSupport.newDevice();
        // A random UUID makes the device token differ on every call, so two tests in one JVM never
        // share one.
        SPUtils.put(AccountSupport.app(), "USER_DEVICE_TOKEN", "test-device-" + UUID.randomUUID());
    }

    /** The article as a feed row opens it, shown once its page has loaded. */
    static NewsDetailActivity openArticle(int newsId) throws Exception {
        return article(newsId).get();
    }

    /**
     * MainAct opens on the news tab; a tap on the item's row of the feed. On a later open the feed's rows
     * move down when its recommendations arrive, so a tap that opened something else is made again.
     */
    static Intent fromFeed(int newsId) throws Exception {
        // The feed's PullToRefreshListView is awaited, and its inner ListView is used, whose
        // position 0 is the pull header.
        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        assertTrue(waitFor(() -> main.findViewById(R.id.refresh_view) != null));
        final ListView feed = ((PullToRefreshListView) main.findViewById(R.id.refresh_view)).getRefreshableView();
        // Up to five attempts. Each waits for more than 20 feed items, scans from row 1 for the
        // NewsEntity with the wanted id, and taps it. If the tap starts an activity within 2 s
        // with a matching news_id, that intent is returned; otherwise the consumed intent is
        // dropped and the scan is redone on the moved rows.
        for (int tap = 0; tap < 5; tap++) {
            assertTrue("feed shown", waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 20));
            int row = 1; // 0 is the pull header
            while (!(feed.getAdapter().getItem(row) instanceof NewsEntity)
                    || ((NewsEntity) feed.getAdapter().getItem(row)).getNewsId() != newsId) {
                row++;
            }
            AccountSupport.slowTap(feed);
            feed.performItemClick(null, row, row);
            if (TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 2000)) {
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next.getIntExtra("news_id", -1) == newsId) {
                    return next;
                }
            }
        }
        throw new AssertionError("the feed row of " + newsId + " opens nothing");
    }

    /**
     * Robolectric's WebView does not run pages, so after the HTML reaches loadDataWithBaseURL
     * (awaited for up to 10 s) the client's onPageFinished is called by hand. The content is ready
     * once the scroll view is visible and newsCommenInfotBean is set. The controller is returned
     * so tests can pause and resume the activity.
     */
    static ActivityController<NewsDetailActivity> article(int newsId) throws Exception {
        Intent intent = fromFeed(newsId);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        final NewsDetailActivity article = controller.get();
        final WebView web = article.findViewById(R.id.detail_webView);
        assertTrue("page loaded", TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000));
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertTrue("content shown", TestSupport.waitFor(() -> article.findViewById(R.id.sc_act_news_detail_scroll)
                .getVisibility() == View.VISIBLE && article.newsCommenInfotBean != null, 10000));
        return controller;
    }

    /**
     * Waits for up to 10 s for a started activity and consumes its intent, so the next call sees
     * only later starts.
     */
    static Intent next(Activity from) throws Exception {
        assertTrue("an activity started", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        Intent next = next(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The shadow only records the start, so the target activity is built and set up from the
        // intent here.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Types into the comment editor that is showing and sends it. */
    static void write(String text) throws Exception {
        // The editor dialog must be showing and hold its edit field. Before any text is typed, the
        // send button is required to be disabled; only then is the text set and sent.
        assertTrue("editor shown", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dialog_edit) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.tv_edit_dialog_send);
        assertFalse("empty text cannot be sent", send.isEnabled());
        ((EditText) dialog.findViewById(R.id.tv_edit_dialog_edit)).setText(text);
        send.performClick();
    }

    /** Taps the item of the action sheet (or save sheet) that is showing. */
    static void sheet(String item) {
        // Clicks the first TextView in the latest dialog's action sheet whose text matches
        // exactly, or fails naming the item.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_sheet_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && item.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no sheet item " + item);
    }

    static void saveSheet() {
        // In the report flow this button of the latest dialog leads on to the sheet of report
        // reasons.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_download_image_save).performClick();
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return TestSupport.waitFor(condition, 10000);
    }

    /**
     * Gives the drawable resource id a view's image was created from, so tests can compare icons
     * with R.drawable constants.
     */
    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static JSONObject data(String path) throws Exception {
        // data() gives the answer's data object and list() its data array; both go through
        // AccountSupport.server.
        return AccountSupport.server(path).getJSONObject("data");
    }

    static JSONArray list(String path) throws Exception {
        return AccountSupport.server(path).getJSONArray("data");
    }

    /** A POST to the backend as the app sends one, its whole answer. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        // No token is added here; callers put it in the path. The Scanner with the "\\A" delimiter
        // reads the whole response as one token, which is parsed as JSON.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://api.example/entertainmentremit/app/v1.1.0/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(in.next());
    }

    static int likeIcon(NewsDetailActivity article) {
        TextView like = article.findViewById(R.id.iconbtn_act_news_detail_like);
        // The like state is shown by the left compound drawable of the like button.
        return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    static String badge(NewsDetailActivity article) {
        // A hidden badge reads as an empty string, so assertions against a count fail while it is
        // not shown.
        return article.badge.getVisibility() == View.VISIBLE ? article.badge.getText().toString() : "";
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void readsAnArticle() throws Exception {
        final NewsDetailActivity article = openArticle(ARTICLE);
        // The article's HTML is the data of the last loadDataWithBaseURL call, checked for its
        // title, date and source line, image tag and the asset stylesheet.
        String page = shadowOf((WebView) article.findViewById(R.id.detail_webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h2>电影《长河》定档暑期 主演首度合体亮相</h2>"));
        assertTrue(page.contains("2026-12-16 09:00:00&nbsp;&nbsp;&nbsp;&nbsp;新浪娱乐"));
        assertTrue(page.contains("<img width=100% src=\"http://newsapp.example/static/news/45_1.png\""));
        assertTrue(page.contains("file:///android_asset/css/news_content.css"));

        final ListView hot = article.findViewById(R.id.lv_act_news_detail_hot_comments_list);
        final ListView all = article.findViewById(R.id.lv_act_news_detail_all_comments_list);
        // The all-comments list loads one page of 20 of the article's 23 comments. The hot list
        // size and the badge must match the server's hotcomments answer.
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 20));
        JSONObject comments = data("news/hotcomments?id=" + ARTICLE);
        assertEquals(comments.getJSONArray("hot").length(), hot.getAdapter().getCount());
        assertEquals("" + comments.getInt("commentCount"), badge(article));

        LinearLayoutForListView recommend = article.findViewById(R.id.lv_act_news_detail_recommed_list);
        // The recommended list shows 5 items, and the first opens article 44.
        assertEquals(5, recommend.getChildCount());
        recommend.getChildAt(0).performClick();
        assertEquals(44, shadowOf(article).getNextStartedActivity().getIntExtra("news_id", -1));

        // The original-link label opens WebViewActivity3 with the article's original URL.
        article.findViewById(R.id.tv_act_news_detail_original_url).performClick();
        Intent original = shadowOf(article).getNextStartedActivity();
        assertEquals(WebViewActivity3.class.getName(), original.getComponent().getClassName());
        assertEquals("http://newsapp.example/news/original/45", original.getStringExtra("url"));
    }

    @Test
    public void likesAndUnlikes() throws Exception {
        final NewsDetailActivity article = openArticle(ARTICLE);
        final TextView like = article.findViewById(R.id.iconbtn_act_news_detail_like);
        // As a guest the like tap starts the login dialog; after its login button the dialog
        // finishes and the token is available for the status path.
        like.performClick();
        LoginDialogActivity login = started(article, LoginDialogActivity.class);
        login.findViewById(R.id.qq_login_btn).performClick();
        assertTrue(waitFor(login::isFinishing));
        String status = "news/collectionbylikestatus/" + AccountSupport.token() + "?typeId=0&nmsId=" + ARTICLE;

        Thread.sleep(1100);
        like.performClick();
        // The count and the toast change at once. The server's newsStatus is then polled until 1,
        // and likeCount reads 1.
        assertEquals("1", like.getText().toString());
        assertEquals("将推荐更多此类内容", AccountSupport.toast());
        assertTrue(waitFor(() -> data(status).getInt("newsStatus") == 1));
        assertEquals(1, data("news/hotcomments?id=" + ARTICLE).getInt("likeCount"));

        // A second open must take the liked icon and count from the server, so the icon is
        // awaited.
        NewsDetailActivity again = openArticle(ARTICLE);
        assertTrue(waitFor(() -> likeIcon(again) == R.drawable.ic_news_like_clicked));
        assertEquals("1", ((TextView) again.findViewById(R.id.iconbtn_act_news_detail_like)).getText().toString());

        TextView likeAgain = again.findViewById(R.id.iconbtn_act_news_detail_like);
        // Tapping again unlikes: the count and icon change at once, and the server's newsStatus
        // and likeCount both return to 0.
        likeAgain.performClick();
        assertEquals("0", likeAgain.getText().toString());
        assertEquals(R.drawable.ic_news_like_normal, likeIcon(again));
        assertTrue(waitFor(() -> data(status).getInt("newsStatus") == 0));
        assertEquals(0, data("news/hotcomments?id=" + ARTICLE).getInt("likeCount"));
    }

    @Test
    public void favouritesAndUnfavourites() throws Exception {
        // Logged in before opening, so the first favourite tap acts instead of asking for login.
        AccountSupport.login(R.id.qq_login_btn);
        final NewsDetailActivity article = openArticle(ARTICLE);
        ImageView favourite = article.findViewById(R.id.iv_news_detail_favorite);
        String status = "news/collectionbylikestatus/" + AccountSupport.token() + "?typeId=0&nmsId=" + ARTICLE;

        favourite.performClick();
        assertEquals("收藏成功", AccountSupport.toast());
        // One tap sets the icon, the local NewsFavoriteDao record and, after polling, the server's
        // collectionStatus.
        assertEquals(R.drawable.ic_news_favorite_normal_clicked, drawable(favourite));
        assertTrue(MyApplication.getNewsFavoriteDao().isCollected(ARTICLE));
        assertTrue(waitFor(() -> data(status).getInt("collectionStatus") == 1));

        // the state comes from the server too: a device without the local record shows it
        MyApplication.getNewsFavoriteDao().deleteCollectItem(ARTICLE);
        final NewsDetailActivity again = openArticle(ARTICLE);
        assertTrue(waitFor(() -> drawable((ImageView) again.findViewById(R.id.iv_news_detail_favorite))
                == R.drawable.ic_news_favorite_normal_clicked));

        // Unfavouriting clears the local record and sets the server's status back to 0.
        again.findViewById(R.id.iv_news_detail_favorite).performClick();
        assertEquals("取消收藏", AccountSupport.toast());
        assertFalse(MyApplication.getNewsFavoriteDao().isCollected(ARTICLE));
        assertTrue(waitFor(() -> data(status).getInt("collectionStatus") == 0));
    }

    @Test
    public void writesAComment() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        final NewsDetailActivity article = openArticle(ARTICLE);
        final ListView all = article.findViewById(R.id.lv_act_news_detail_all_comments_list);
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 20));
        // The server's count is read before writing; afterwards the list grows from 20 to 21, the
        // badge shows count + 1, and the new comment is row 0 on screen and first on the server's
        // page 1.
        int count = data("news/hotcomments?id=" + ARTICLE).getInt("commentCount");

        article.findViewById(R.id.tv_news_detail_write_comments).performClick();
        write("主创阵容很期待");
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 21));
        assertEquals("" + (count + 1), badge(article));
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("主创阵容很期待", ((TextView) row.findViewById(R.id.comment_release_content)).getText().toString());
        JSONObject newest = list("news/detailByComments?id=" + ARTICLE + "&pageNo=1").getJSONObject(0);
        assertEquals("主创阵容很期待", newest.getString("commentContent"));
        assertEquals(count + 1, data("news/hotcomments?id=" + ARTICLE).getInt("commentCount"));
    }

    @Test
    public void praisesAComment() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        final NewsDetailActivity article = openArticle(ARTICLE);
        final ListView all = article.findViewById(R.id.lv_act_news_detail_all_comments_list);
        assertTrue(waitFor(() -> all.getChildCount() > 0));
        // The first comment's id and clickCount are read first. The praise raises the shown count
        // at once, and the server's page 1, asked with this user's token, marks the same comment
        // praised with clickCount + 1.
        int commentId = ((CommentBean) all.getAdapter().getItem(0)).getCommentId();
        int before = list("news/detailByComments?id=" + ARTICLE + "&pageNo=1").getJSONObject(0).getInt("clickCount");

        all.getChildAt(0).findViewById(R.id.comment_like_layout).performClick();
        assertEquals("" + (before + 1), ((TextView) all.getChildAt(0).findViewById(R.id.comment_likes)).getText().toString());
        String page = "news/detailByComments?id=" + ARTICLE + "&pageNo=1&accessToken=" + AccountSupport.token();
        assertTrue(waitFor(() -> list(page).getJSONObject(0).getInt("commentStatus") == 1));
        assertEquals(commentId, list(page).getJSONObject(0).getInt("id"));
        assertEquals(before + 1, list(page).getJSONObject(0).getInt("clickCount"));

        // the praised comment's detail shows it praised: its heart counts no second time
        all.getChildAt(0).performClick();
        // The detail screen's header name is awaited before its praise button is tapped; the count
        // must stay at before + 1.
        final CommentDetailActivity detail = started(article, CommentDetailActivity.class);
        assertTrue(waitFor(() -> ((TextView) detail.findViewById(R.id.tv_topic_detail_header_user_name)).length() > 0));
        detail.findViewById(R.id.iv_act_topic_detail_praise).performClick();
        assertEquals((before + 1) + "赞",
                ((TextView) detail.findViewById(R.id.tv_topic_detail_header_praisecount)).getText().toString());
    }

    @Test
    public void deletesOwnComment() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        // The controller is kept so the article can be paused and resumed after the comment detail
        // closes.
        ActivityController<NewsDetailActivity> controller = article(ARTICLE);
        final NewsDetailActivity article = controller.get();
        final ListView all = article.findViewById(R.id.lv_act_news_detail_all_comments_list);
        article.findViewById(R.id.tv_news_detail_write_comments).performClick();
        write("写错了,删掉");
        // The new comment is written first, so row 0 holds this user's own comment. The badge is
        // compared with the server's count after the write.
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 21 && all.getChildCount() > 0));
        int count = data("news/hotcomments?id=" + ARTICLE).getInt("commentCount");
        assertEquals("" + count, badge(article));

        all.getChildAt(0).performClick();
        final CommentDetailActivity detail = started(article, CommentDetailActivity.class);
        // The title icon is shown in the comment detail, which offers the delete item in its
        // sheet; the detail finishes and toasts once the delete is done.
        assertTrue(waitFor(() -> detail.findViewById(R.id.title_right_iv)
                .getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.title_right_iv).performClick();
        sheet("删除");
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("删除评论成功", AccountSupport.toast());

        // Pausing and resuming the article brings the list back to one page of 20 and lowers the
        // badge and the server's count by one.
        controller.pause().resume();
        assertEquals(20, all.getAdapter().getCount());
        assertEquals("" + (count - 1), badge(article));
        assertEquals(count - 1, data("news/hotcomments?id=" + ARTICLE).getInt("commentCount"));
    }

    @Test
    public void reportsTheArticle() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        NewsDetailActivity article = openArticle(ARTICLE);
        // The title icon opens a sheet, saveSheet leads to the report reasons, and one reason is
        // chosen.
        article.findViewById(R.id.title_right_iv).performClick();
        saveSheet();
        sheet("标题夸张");
        assertEquals("举报成功", AccountSupport.toast());
        // The same report is then posted directly and polled until the server answers with a
        // non-zero code, showing the first report was recorded.
        JSONObject again = new JSONObject().put("ncrId", ARTICLE).put("typeId", 0).put("reportContent", "标题夸张");
        assertTrue(waitFor(() -> post("reports/addReport/" + AccountSupport.token(), again).getInt("code") != 0));
    }

    @Test
    public void aCommentWithAnExpiredTokenSignsOut() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        final NewsDetailActivity article = openArticle(ARTICLE);
        final ListView all = article.findViewById(R.id.lv_act_news_detail_all_comments_list);
        assertTrue(waitFor(() -> all.getAdapter().getCount() == 20));
        int count = data("news/hotcomments?id=" + ARTICLE).getInt("commentCount");
        // Signing out on the server makes the stored token stale. The comment then signs the app
        // out, and neither the list nor the server's count changes.
        AccountSupport.server("user/loginout?accessToken=" + AccountSupport.token()); // signed out elsewhere

        article.findViewById(R.id.tv_news_detail_write_comments).performClick();
        write("发不出去");
        assertTrue(waitFor(() -> !SPUtils.isLogin(article)));
        assertEquals(20, all.getAdapter().getCount());
        assertEquals(count, data("news/hotcomments?id=" + ARTICLE).getInt("commentCount"));
    }
}
