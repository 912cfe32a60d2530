/*
 * Opens PlayGameActivity from play-tab entry 3 and checks its two pagers, its sections and its
 * news list. The looping header pager has two more pages than pictures, one at each end.
 * shownPicture() finds which picture is on screen by clicking the page whose left edge matches the
 * pager's scroll, then reading the gallery position from the started intent. The second test sets
 * a HeaderPagerAdapter over a list it owns, adds pictures after the adapter is set, and checks
 * that the pager follows each notifyDataSetChanged.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.adapter.HeaderPagerAdapter;
import com.sd.yule.ui.activity.detail.PhotoGalleryActivity;
import com.sd.yule.ui.fragment.main.ThirdFrg1Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Games (PlayGameActivity, 游戏 on the play tab): the picture pager (a picture tells its number), the
 * two 精选视频 sections, the looping pager of three pictures (a picture opens the gallery) and the 热门资讯
 * news list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityTest {

    /**
     * Casts without a check, so id must name a TextView inside section.
     */
    private static String text(View section, int id) {
        return ((TextView) section.findViewById(id)).getText().toString();
    }

    /** The looping pager's page on screen, told by the picture that its click opens the gallery at. */
    private static int shownPicture(PlayGameActivity game, ViewPager loop) {
        // Idles the main looper first so that the pager has laid out the page for its current
        // item.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < loop.getChildCount(); i++) {
            View page = loop.getChildAt(i);
            // The on-screen page is the child whose left edge equals the pager's horizontal
            // scroll.
            if (page.getLeft() == loop.getScrollX()) {
                page.findViewById(R.id.normal_image_header).performClick();
                // The click starts the gallery, and its position extra names the picture; -1 means
                // the extra was absent.
                return shadowOf(game).getNextStartedActivity().getIntExtra("position", -1);
            }
        }
        // -1 when no child lines up with the scroll, for example before layout.
        return -1;
    }

    @Test
    public void sectionsPagersAndNews() throws Exception {
        Intent intent = ThirdFrg1Test.openEntry(3);
        final PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
        final ViewPager pictures = (ViewPager) game.findViewById(R.id.act_game_vp1);
        assertTrue(TestSupport.waitFor(() -> pictures.getAdapter() != null && pictures.getChildCount() > 0, 5000));
        assertEquals(5, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        // Clicking the first page shows a toast naming its number, 0.
        assertEquals("这是No.0", AccountSupport.toast());

        assertEquals("精选视频", text(game.findViewById(R.id.item_section1), R.id.tv_section_name));
        assertEquals("游戏美女 原画欣赏...", text(game.findViewById(R.id.item_section2), R.id.tv_more));
        View news = game.findViewById(R.id.item_list_zixun);
        assertEquals("热门资讯", text(news, R.id.tv_section_name));
        assertEquals(3, ((ListView) news.findViewById(R.id.class_list)).getAdapter().getCount());

        ViewPager loop = (ViewPager) game.findViewById(R.id.header_pager);
        assertEquals("three pictures and the two ends", 5, loop.getAdapter().getCount());
        assertEquals("the first picture, by its own index", 0, loop.getCurrentItem());
        View page = loop.getChildAt(0);
        assertEquals("2015时髦秋冬12大潮流趋势", text(page, R.id.home_header_descript1));
        page.findViewById(R.id.normal_image_header).performClick();
        Intent gallery = shadowOf(game).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives all three picture urls, not just the one clicked.
        assertEquals(3, gallery.getStringArrayListExtra("urls").size());

        // Passing false jumps without animation, so the page is in place after one idle.
        loop.setCurrentItem(2, false);
        assertEquals(2, loop.getCurrentItem());
        assertEquals("the third picture", 2, shownPicture(game, loop));
    }

    /** Pictures that reach the looping pager after its adapter is set, and one more while it shows the last. */
    @Test
    public void loopingPagerTakesPicturesThatComeLater() throws Exception {
        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, ThirdFrg1Test.openEntry(3)).setup().get();
        ViewPager loop = (ViewPager) game.findViewById(R.id.header_pager);
        ArrayList<String> urls = new ArrayList<>();
        // Pictures are added to urls only after the adapter is set; the test counts on the adapter
        // seeing them after notifyDataSetChanged.
        HeaderPagerAdapter pictures = new HeaderPagerAdapter(game, urls);
        loop.setAdapter(pictures);
        shadowOf(Looper.getMainLooper()).idle();

        urls.addAll(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"));
        pictures.notifyDataSetChanged();
        // Three pictures plus the two end pages make 5.
        assertEquals(5, loop.getAdapter().getCount());
        assertEquals(0, shownPicture(game, loop));

        loop.setCurrentItem(2, false);
        assertEquals(2, shownPicture(game, loop));
        urls.add("http://127.0.0.1/d.jpg");
        pictures.notifyDataSetChanged();
        // With four pictures page 3 shows the fourth; with three it was the end page repeating the
        // first.
        loop.setCurrentItem(3, false);
        assertEquals("the added fourth, not the first picture's old copy", 3, shownPicture(game, loop));
    }
}
