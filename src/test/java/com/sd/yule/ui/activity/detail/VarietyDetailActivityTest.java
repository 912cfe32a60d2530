/*
 * Checks the variety detail screen for a signed-in user: info rows, the hosts section, the hidden
 * stills and videos, hot comments and play sources, then want-to-see and favourite. The want and
 * comment counts are read from the backend before the screen opens, as bases for its labels. Both
 * taps update the screen at once and are then confirmed by polling the backend's status endpoints.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.FilmDetailSupport.infoRow;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.open;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.popupAfter;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.rows;
import static com.sd.yule.ui.activity.detail.FilmDetailSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Variety detail (VarietyDetailActivity, from a films-tab grid item): host rows and hosts, no
 * stills or videos, hot comments, play sources, want-to-see and favourite (typeId 3).
 */
@RunWith(RobolectricTestRunner.class)
public class VarietyDetailActivityTest {

    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    @Test
    public void browseWantAndFavourite() throws Exception {
        // Signing in before the screen opens lets want and favourite act at once, with no guest
        // pass as in the teleplay test.
        AccountSupport.login(R.id.qq_login_btn);
        String token = AccountSupport.token();
        final int wants = FilmDetailSupport.server("varietys/varietyDetail?vid=301", "wantByUserCount");
        int comments = FilmDetailSupport.server("varietys/varietyDetail?vid=301", "commentCount");
        VarietyDetailActivity detail = open(VarietyDetailActivity.class, 301, "快乐大本营");
        assertEquals("主持人:张明华,王军静", infoRow(detail, 0));
        // Index 3 holds the update row, which for a variety shows an episode date rather than a
        // count.
        assertEquals("更新至:2026-12-01期", infoRow(detail, 3));
        // The section that lists filmmakers is titled for hosts here and holds two entries.
        assertEquals("主持人", text(detail, R.id.tv_act_movie_detail_filmmaker));
        assertEquals(2, rows(detail, R.id.gv_act_movie_detail_filmmaker));
        // The stills-and-videos block is GONE for a variety.
        assertEquals(View.GONE, detail.findViewById(R.id.act_movie_detail_stage_view).getVisibility());
        // At most 10 hot comments are listed, so 4 on the backend gives 4 rows and 15 gives 10.
        assertEquals(Math.min(comments, 10), rows(detail, R.id.lv_act_movie_detail_hot_comments));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_act_movie_detail_more_comments).getVisibility());
        assertEquals("1个播放源", text(detail, R.id.tv_detail_play_source_count));
        assertEquals(1, popupAfter(detail.findViewById(R.id.detail_play_source_view)).getAdapter().getCount());

        detail.findViewById(R.id.btn_act_movie_detail_wish_look).performClick();
        // For example, 3 wants before the tap reads "4人想看" right after it.
        assertEquals((wants + 1) + "人想看", text(detail, R.id.btn_act_movie_detail_wish_look));
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server("varietys/wantVarietystatus/" + token + "?varietyId=301")
                .getJSONObject("data").getInt("wantStatus") == 1, 5000));
        detail.findViewById(R.id.headBar_button_right1).performClick();
        assertEquals("收藏成功", AccountSupport.toast());
        // Variety favourites use typeId 3, where teleplays use 2.
        assertTrue(TestSupport.waitFor(() -> AccountSupport.server("news/collectionbylikestatus/" + token
                + "?typeId=3&nmsId=301").getJSONObject("data").getInt("collectionStatus") == 1, 5000));
    }
}
