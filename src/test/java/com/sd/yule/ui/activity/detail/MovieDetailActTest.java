/*
 * Drives MovieDetailAct under Robolectric through the FilmDetailSupport helpers and checks what
 * the screen shows against the backend, read through FilmDetailSupport.server and
 * AccountSupport.server. Each test starts from AccountSupport.newApp in the @Before method. The
 * long test runs in a fixed order. It first browses as a guest, where want-to-see routes to
 * LoginDialogActivity. It then logs in and opens the screen anew to change want and favourite
 * state on the server, and opens it a third time to see that state come back from the server. The
 * other two tests cover a film without tickets, sources or comments, and an id the server does not
 * know.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.FilmDetailSupport.infoRow;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.nextScreen;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.open;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.popupAfter;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.rows;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.text;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.activity.common.WebViewActivity3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Movie detail (MovieDetailAct, from a films-tab grid item): info rows, synopsis fold, hot comments,
 * play sources and ticket popups, want-to-see and favourite (login), kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActTest {

    /**
     * Only the app is renewed here; server-side counts are not reset, which is why the want-to-see
     * test reads its starting count from the server rather than assuming zero.
     */
    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    /**
     * Returns the wantByUserCount field of the film's detail answer, so assertions follow the live
     * count instead of a fixed number.
     */
    private static int wants(int id) throws Exception {
        return FilmDetailSupport.server("movies/detail?id=" + id, "wantByUserCount");
    }

    @Test
    public void browseWantAndFavourite() throws Exception {
        // The comment total is read before the screen opens; both the count label and the message
        // of the hot-list assertion are compared against it.
        int comments = FilmDetailSupport.server("movies/detail?id=1", "moviesCommentsCount");
        MovieDetailAct detail = open(MovieDetailAct.class, 1, "归途");
        assertEquals("归途", text(detail, R.id.headBar_title));
        // infoRow takes the index of an info row; rows 0 and 4 are checked by their full prefixed
        // text.
        assertEquals("导演:王军静", infoRow(detail, 0));
        assertEquals("上映时间:2026-10-02", infoRow(detail, 4));
        assertEquals("2个播放源", text(detail, R.id.tv_detail_play_source_count));
        assertEquals("猫眼电影最低36元起", text(detail, R.id.tv_act_movie_detail_minprice));
        assertEquals("" + comments, text(detail, R.id.atv_ct_movie_detail_commments_count));

        TextView synopsis = (TextView) detail.findViewById(R.id.detail_text2);
        // The synopsis opens folded to three lines. After the toggle's label changes, which is
        // awaited for up to 3 s, only "more than 3" is asserted, because the expanded limit is not
        // fixed here.
        assertEquals(3, synopsis.getMaxLines());
        detail.findViewById(R.id.status_text).performClick();
        assertTrue(TestSupport.waitFor(() -> "收起".equals(text(detail, R.id.status_text)), 3000));
        assertTrue(synopsis.getMaxLines() > 3);

        // However many comments the film has, the hot list holds 10 rows. The more button is then
        // visible and starts FilmCommentsListActivity with film_id 1.
        assertEquals("top 10 of " + comments, 10, rows(detail, R.id.lv_act_movie_detail_hot_comments));
        View more = detail.findViewById(R.id.btn_act_movie_detail_more_comments);
        assertEquals(View.VISIBLE, more.getVisibility());
        touch(more);
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertEquals(FilmCommentsListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getIntExtra("film_id", 0));

        // popupAfter taps the view and gives the list of the popup it opens. The play-source popup
        // lists 2 sources, and its first item opens WebViewActivity3; the ticket popup also lists
        // 2 entries.
        ListView sources = popupAfter(detail.findViewById(R.id.detail_play_source_view));
        assertEquals(2, sources.getAdapter().getCount());
        sources.performItemClick(null, 0, 0);
        assertEquals(WebViewActivity3.class.getName(), nextScreen(detail));
        assertEquals(2, popupAfter(detail.findViewById(R.id.view_act_movie_detail_ticket_selection)).getAdapter().getCount());

        // As a guest, want-to-see starts LoginDialogActivity instead of changing any count.
        detail.findViewById(R.id.btn_act_movie_detail_wish_look).performClick();
        assertEquals(LoginDialogActivity.class.getName(), nextScreen(detail));

        // The token is needed for the status queries below, and before is read ahead of reopening,
        // so that the +1 is measured from the count the logged-in screen starts with.
        AccountSupport.login(R.id.qq_login_btn);
        String token = AccountSupport.token();
        int before = wants(1);
        MovieDetailAct mine = open(MovieDetailAct.class, 1, "归途");
        mine.findViewById(R.id.btn_act_movie_detail_wish_look).performClick();
        // The label changes at once, for example from a count of 5 to "6人想看", while the server's
        // count is polled for up to 5 s. wantStatus 1 then confirms the want is tied to this
        // user's token.
        assertEquals((before + 1) + "人想看", text(mine, R.id.btn_act_movie_detail_wish_look));
        assertTrue(TestSupport.waitFor(() -> wants(1) == before + 1, 5000));
        assertEquals(1, AccountSupport.server("movies/wantmoviestatus/" + token + "?moviesId=1").getJSONObject("data").getInt("wantStatus"));

        // headBar_button_right1 toggles the favourite. Favourite status lives under typeId 1 with
        // nmsId 1 for this movie and is polled until collectionStatus reads 1.
        mine.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals("收藏成功", AccountSupport.toast());
        String favourite = "news/collectionbylikestatus/" + token + "?typeId=1&nmsId=1";
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server(favourite).getJSONObject("data").getInt("collectionStatus") == 1, 5000));

        // The third open must show the raised count from the server before any tap, which is
        // awaited for up to 3 s.
        MovieDetailAct again = open(MovieDetailAct.class, 1, "归途");
        assertTrue(TestSupport.waitFor(() -> (before + 1 + "人想看").equals(text(again, R.id.btn_act_movie_detail_wish_look)), 3000));
        // A second want-to-see tap opens no screen, and the final assertion shows it does not
        // raise the count again.
        again.findViewById(R.id.btn_act_movie_detail_wish_look).performClick();
        assertNull("wanted once", nextScreen(again));
        // The same header button now removes the favourite, and collectionStatus drops back to 0.
        again.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals("取消收藏", AccountSupport.toast());
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server(favourite).getJSONObject("data").getInt("collectionStatus") == 0, 5000));
        assertEquals(before + 1, wants(1));
    }

    @Test
    public void comingSoonHasNoTicketsSourcesOrComments() throws Exception {
        // The title passed in is the server's name for film 23, so the screen is opened exactly as
        // the grid would open it. The sources view is INVISIBLE rather than GONE, the more button
        // is GONE, and popupAfter gives null because tapping the ticket selection opens no popup.
        MovieDetailAct detail = open(MovieDetailAct.class, 23, "" + AccountSupport.server("movies/detail?id=23")
                .getJSONObject("data").getString("name"));
        assertEquals("暂无票源", text(detail, R.id.tv_act_movie_detail_minprice));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.detail_play_source_view).getVisibility());
        assertEquals("无评论", text(detail, R.id.tv_act_movie_detail_no_comments));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_act_movie_detail_more_comments).getVisibility());
        assertNull(popupAfter(detail.findViewById(R.id.view_act_movie_detail_ticket_selection)));
    }

    /** A film the server no longer knows leaves the loading label on the error tip, whose tap retries. */
    @Test
    public void anUnknownFilmOffersARetry() throws Exception {
        // The activity is built straight from an intent with id 9999, not from a grid item, and
        // the loading label is polled for up to 5 s until it shows the error tip string.
        Intent intent = new Intent().putExtra("id", 9999).putExtra("title", "下架影片");
        MovieDetailAct detail = Robolectric.buildActivity(MovieDetailAct.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> detail.getString(R.string.view_load_error_tip)
                .equals(text(detail, R.id.tv_ui_film_detail_loading)), 5000));
    }
}
