/*
 * Checks the video grid from its three entry points: the trailer and online-teleplay more links on
 * the films tab, and a movie detail's video tile reached through fromDetail. open() builds the
 * grid from the given intent and waits until the adapter holds exactly the expected count.
 * webUrlOf taps a cell and returns the URL that the web view screen is started with, so each test
 * checks the link built for one item.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.activity.detail.TvPhotosGridActTest.fromDetail;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.filmsTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.more;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.scrollToEnd;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.showTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.text;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.sd.yule.R;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.common.WebViewActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Video grid (TvVideosGridAct): trailers (films tab 预告片 更多), teleplays playing online (电视剧
 * 在线热播 更多) and a movie's videos (its detail's video tile); a tap opens the video's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class TvVideosGridActTest {

    /**
     * count is the exact number after the first load: 20 means a full page, and fewer means the
     * list fits on one page.
     */
    private static TvVideosGridAct open(Intent intent, int count) throws Exception {
        TvVideosGridAct videos = Robolectric.buildActivity(TvVideosGridAct.class, intent).setup().get();
        assertTrue(waitFor(() -> grid(videos).getAdapter().getCount() == count, 15000));
        return videos;
    }

    private static GridView grid(TvVideosGridAct videos) {
        return (GridView) videos.findViewById(R.id.gv_act_videos_grid);
    }

    private static View cell(TvVideosGridAct videos, int position) {
        return grid(videos).getAdapter().getView(position, null, grid(videos));
    }

    private static String webUrlOf(TvVideosGridAct videos, int position) throws Exception {
        // Waits just over half a second before the click, so the tap is not taken as a quick
        // repeat of an earlier one.
        Thread.sleep(550);
        cell(videos, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(videos).getNextStartedActivity();
        assertEquals(WebViewActivity3.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    @Test
    public void trailersAndOnlineTeleplaysOpenTheirPage() throws Exception {
        MainAct main = filmsTab();
        TvVideosGridAct trailers = open(more(main, showTab(main, 0), "预告片"), 20);
        assertEquals("星海", text(cell(trailers, 1), R.id.tv_item_tv_operation_title));
        assertEquals("星海 正式预告", text(cell(trailers, 1), R.id.tv_item_tv_operation_detail));
        // Only the end of the URL is checked, so the test does not depend on the host the pages
        // are served from.
        assertTrue(webUrlOf(trailers, 1).endsWith("films/page/movies/2?n=10"));

        // The online teleplay section has 13 items, less than a page, so open waits for exactly
        // 13.
        TvVideosGridAct online = open(more(main, showTab(main, 1), "在线热播"), 13);
        assertTrue(webUrlOf(online, 1).endsWith("films/page/teleplays/203?n=1"));
    }

    @Test
    public void movieVideosPageAndOpen() throws Exception {
        Intent intent = fromDetail(0, "正在热映", 0, MovieDetailAct.class, R.id.view_act_movie_detail_videos);
        // A movie's videos are requested with type 1.
        assertEquals(1, intent.getIntExtra("type", -1));
        TvVideosGridAct videos = open(intent, 20);
        scrollToEnd((ScrollView) videos.findViewById(R.id.sc_act_videos_grid_scroll));
        // Scrolling brings a second page with one video: 20 + 1 = 21.
        assertTrue(waitFor(() -> grid(videos).getAdapter().getCount() == 21, 15000));
        assertEquals("归途 片段21", text(cell(videos, 20), R.id.tv_item_tv_operation_title));
        // Position 20 is that single video from page 2.
        assertTrue(webUrlOf(videos, 20).endsWith("films/page/movies/1?n=121"));
    }
}
