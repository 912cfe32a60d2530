/*
 * Exercises the event detail screen, built from an intent carrying an event id. Each open waits
 * until the info list holds its three rows (time, place, price) and the favourite button is
 * enabled, and that is taken as loaded. One test covers an on-sale event reached from the play
 * tab, with the folding intro, ticket sources and sharing. Events 4 and 8 cover the ended and
 * not-on-sale price labels, and event 5 covers favouriting, which routes to login first. Id 999
 * fails to load and retries on a tap of the error text.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.bean.CommentTextEntity;
import com.sd.yule.bean.CommonBean;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.sd.yule.ui.fragment.main.ThirdFrg1Test;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Event detail (PlayDetailAct, from a row of the play tab): time, place and price; the price label by
 * status (元起 on sale, 已结束, 未售出); the introduction folded to 10 lines and unfolded by 展开; the
 * ticket sources when on sale; favourite and unfavourite (typeId 4, login first); share.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDetailActTest {

    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    private static PlayDetailAct open(Intent intent) throws Exception {
        final PlayDetailAct detail = Robolectric.buildActivity(PlayDetailAct.class, intent).setup().get();
        // Allows up to 10 seconds for the three rows and the enabled favourite button before the
        // test reads any field.
        assertTrue(TestSupport.waitFor(() -> ((ListView) detail.findViewById(R.id.comment_detail_listview)).getCount() == 3
                && detail.findViewById(R.id.headBar_button_right1).isEnabled(), 10000));
        return detail;
    }

    private static PlayDetailAct open(int id) throws Exception {
        // Opens by id directly for events 4, 5 and 8, without going through the play tab.
        return open(new Intent(AccountSupport.app(), PlayDetailAct.class).putExtra("id", id));
    }

    private static String text(PlayDetailAct detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static String row(PlayDetailAct detail, int position) {
        CommentTextEntity row = (CommentTextEntity) ((ListView) detail.findViewById(R.id.comment_detail_listview))
                .getAdapter().getItem(position);
        // A row's text is its title followed by its content, so 地点: plus the venue name gives the
        // string compared below.
        return row.getTitle() + row.getContent();
    }

    @Test
    public void eventOnSaleFromThePlayTab() throws Exception {
        // ThirdFrg1Test.openFirstEvent supplies the intent that the play tab's first row starts,
        // so the screen gets its real extras.
        final PlayDetailAct detail = open(ThirdFrg1Test.openFirstEvent());
        assertEquals("北京 儿童剧《小王子》", text(detail, R.id.comment_detail_top_title));
        assertEquals("时间:2026.12.01", row(detail, 0));
        assertEquals("地点:国家大剧院", row(detail, 1));
        assertEquals("价格:117.00-468.00", row(detail, 2));
        // For an event on sale, the lowest price of the 117.00-468.00 range is shown followed by
        // 元起.
        assertEquals("117.00元起", text(detail, R.id.tv_act_movie_detail_minprice));

        final TextView intro = (TextView) detail.findViewById(R.id.detail_text2);
        // A long intro is folded to 10 lines, and the 展开 control is shown only then.
        assertTrue(TestSupport.waitFor(() -> intro.getMaxLines() == 10 && detail.findViewById(R.id.status_text).isShown(), 3000));
        detail.findViewById(R.id.status_text).performClick();
        assertTrue(TestSupport.waitFor(() -> "收起".equals(text(detail, R.id.status_text)), 3000));
        // unfolded: more than the folded 10 lines, and every line of the intro shown
        assertTrue(intro.getMaxLines() > 10 && intro.getMaxLines() >= intro.getLineCount());

        detail.findViewById(R.id.view_act_movie_detail_ticket_selection).performClick();
        Dialog tickets = ShadowDialog.getLatestDialog();
        ListView sources = (ListView) tickets.findViewById(R.id.lv_pop_buy_ticket);
        // The sheet lists two ticket sources. Tapping the first opens its page in
        // WebViewActivity3.
        assertEquals(2, sources.getAdapter().getCount());
        assertEquals("永乐票务", ((CommonBean) sources.getAdapter().getItem(0)).getName());
        sources.performItemClick(null, 0, 0);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity3.class.getName(), buy.getComponent().getClassName());

        // Clearing the log makes entry 0 under the share tag the one this tap produced.
        ShadowLog.clear();
        detail.findViewById(R.id.headBar_button_right2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo_friends).performClick();
        // The wait's result is not asserted; if nothing was logged, get(0) below fails instead.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("ShareSDK").isEmpty(), 3000);
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        // The shared text joins 玩乐活动, the event title and the event's share link.
        assertTrue(shared, shared.contains("玩乐活动 北京 儿童剧《小王子》!http://app-server.example/playhappy/share/1"));
    }

    @Test
    public void priceLabelByStatusAndShortIntroUnfolded() throws Exception {
        // Event 4 has ended and has a one-line intro, so there is no fold control and maxLines
        // stays above 10.
        final PlayDetailAct ended = open(4);
        assertEquals("已结束", text(ended, R.id.tv_act_movie_detail_minprice));
        // The wait gives the layout time to decide on folding; the assertion after it carries the
        // reason on failure.
        TestSupport.waitFor(() -> ended.findViewById(R.id.status_text).getVisibility() == View.GONE, 3000);
        assertEquals("one line: no 展开", View.GONE, ended.findViewById(R.id.status_text).getVisibility());
        assertTrue(((TextView) ended.findViewById(R.id.detail_text2)).getMaxLines() > 10);
        PlayDetailAct notOnSale = open(8);
        assertEquals("未售出", text(notOnSale, R.id.tv_act_movie_detail_minprice));
        assertEquals("价格:暂无", row(notOnSale, 2));
        // The latest dialog is noted before the tap. If it is still the same object afterwards, no
        // ticket sheet was opened.
        Dialog before = ShadowDialog.getLatestDialog();
        notOnSale.findViewById(R.id.view_act_movie_detail_ticket_selection).performClick();
        assertTrue("no ticket sources", ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void favouriteAfterLoginAndUnfavourite() throws Exception {
        PlayDetailAct detail = open(5);
        // While logged out, the favourite button starts the login screen instead of favouriting.
        detail.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        AccountSupport.login(R.id.qq_login_btn);
        // Reopened after login so the click below runs on a screen built with the account in
        // place.
        detail = open(5);
        detail.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals("收藏成功", AccountSupport.toast());
        assertTrue(TestSupport.waitFor(() -> status(5) == 1, 5000));

        // A third open checks that the stored favourite is read back and shown with the clicked
        // icon.
        final PlayDetailAct again = open(5);
        final ImageButton favourite = (ImageButton) again.findViewById(R.id.headBar_button_right1);
        assertTrue("shown as favourite", TestSupport.waitFor(() ->
                shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.ic_detail_favorite_clicked, 5000));
        favourite.performClick();
        assertEquals("取消收藏", AccountSupport.toast());
        assertTrue(TestSupport.waitFor(() -> status(5) == 0, 5000));
    }

    private static int status(int id) throws Exception {
        // Server favourite state for an event: typeId 4 with the event id as nmsId. 1 means
        // favourited and 0 means not.
        return AccountSupport.server("news/collectionbylikestatus/" + AccountSupport.token() + "?typeId=4&nmsId=" + id)
                .getJSONObject("data").getInt("collectionStatus");
    }

    @Test
    public void unknownEventFailsAndRetriesOnTap() throws Exception {
        // Built directly instead of through open, since an unknown id never fills the three rows
        // that open waits for.
        final PlayDetailAct detail = Robolectric.buildActivity(PlayDetailAct.class,
                new Intent(AccountSupport.app(), PlayDetailAct.class).putExtra("id", 999)).setup().get();
        final String error = detail.getString(R.string.view_load_error_tip);
        assertTrue(TestSupport.waitFor(() -> error.equals(text(detail, R.id.tv_ui_play_detail_loading)), 10000));
        assertEquals("数据请求失败", AccountSupport.toast());
        // Tapping the error text retries. It shows the loading text at once, then the error again
        // when the retry fails too.
        detail.findViewById(R.id.tv_ui_play_detail_loading).performClick();
        assertEquals(detail.getString(R.string.loading), text(detail, R.id.tv_ui_play_detail_loading));
        assertTrue(TestSupport.waitFor(() -> error.equals(text(detail, R.id.tv_ui_play_detail_loading)), 10000));
    }
}
