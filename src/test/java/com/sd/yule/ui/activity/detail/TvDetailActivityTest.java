/*
 * Checks the teleplay detail screen against the backend twice, first signed out and then signed
 * in. The signed-out pass reads the comment count from the backend first, then compares the count
 * label and the hot-comment list with it; the list is capped at 10 rows. That pass also checks
 * that a guest's favourite tap goes to the login dialog. The signed-in pass opens a new screen,
 * taps want-to-see and favourite, and polls the backend status endpoints until each change shows
 * there.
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
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.LoginDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Teleplay detail (TvDetailActivity, from a films-tab grid item): its info rows, no ticket row,
 * hot comments, stills and videos, play sources, want-to-see and favourite (typeId 2).
 */
@RunWith(RobolectricTestRunner.class)
public class TvDetailActivityTest {

    /**
     * JUnit runs this before every test; the guest checks below depend on starting signed out.
     */
    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    @Test
    public void browseWantAndFavourite() throws Exception {
        int comments = FilmDetailSupport.server("teleplay/detail?id=201", "telePlayCommentsCount");
        TvDetailActivity detail = open(TvDetailActivity.class, 201, "大江传");
        // Info rows are read by index, so adding or reordering rows on the screen shifts which row
        // each index means.
        assertEquals("演员:徐明华,孙军静", infoRow(detail, 0));
        assertEquals("年代:2020", infoRow(detail, 2));
        assertEquals("更新至:10集", infoRow(detail, 4));
        // The assertion compares exactly with View.GONE, so an INVISIBLE ticket row would fail it.
        assertEquals(View.GONE, detail.findViewById(R.id.view_act_movie_detail_ticket_selection).getVisibility());
        assertEquals("2个视频", text(detail, R.id.tv_act_movie_detail_videos));
        assertEquals("22张图片", text(detail, R.id.tv_act_movie_detail_stills));
        assertEquals("" + comments, text(detail, R.id.atv_ct_movie_detail_commments_count));
        // For example, 23 comments on the backend gives 10 rows, and 4 gives 4.
        assertEquals(Math.min(comments, 10), rows(detail, R.id.lv_act_movie_detail_hot_comments));
        touch(detail.findViewById(R.id.btn_act_movie_detail_more_comments));
        assertEquals(FilmCommentsListActivity.class.getName(), nextScreen(detail));
        // The popup opened from the play-source view must list exactly one source for this
        // teleplay.
        assertEquals(1, popupAfter(detail.findViewById(R.id.detail_play_source_view)).getAdapter().getCount());
        // Still signed out, so the right head-bar button leads to the login dialog instead of
        // saving a favourite.
        detail.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals(LoginDialogActivity.class.getName(), nextScreen(detail));

        // After login a new screen is opened so it loads with the signed-in token, and the want
        // count is read just before it as the base for the +1 check.
        AccountSupport.login(R.id.qq_login_btn);
        String token = AccountSupport.token();
        final int wants = FilmDetailSupport.server("teleplay/detail?id=201", "wantByUserCount");
        TvDetailActivity mine = open(TvDetailActivity.class, 201, "大江传");
        mine.findViewById(R.id.btn_act_movie_detail_wish_look).performClick();
        // The label changes at once to the old count plus one, so 7 wants before the tap reads
        // "8人想看"; this is checked before the backend is polled.
        assertEquals((wants + 1) + "人想看", text(mine, R.id.btn_act_movie_detail_wish_look));
        // The backend write lands later, so its want status is polled for up to 5 seconds until it
        // reads 1.
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server("teleplay/wantstatus/" + token + "?playId=201")
                .getJSONObject("data").getInt("wantStatus") == 1, 5000));
        mine.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals("收藏成功", AccountSupport.toast());
        // Teleplay favourites are looked up with typeId 2 and the show's id as nmsId.
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server("news/collectionbylikestatus/" + token
                + "?typeId=2&nmsId=201").getJSONObject("data").getInt("collectionStatus") == 1, 5000));
        // The backend count matches the label, so the tap was counted once and not twice.
        assertEquals(wants + 1, FilmDetailSupport.server("teleplay/detail?id=201", "wantByUserCount"));
    }
}
