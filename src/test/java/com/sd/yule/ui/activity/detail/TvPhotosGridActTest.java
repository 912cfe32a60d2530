/*
 * Reaches the stills grid the way a user does, going from a films-tab grid item through its detail
 * screen to the stills tile, then checks paging and the viewer it opens. fromDetail is shared with
 * the video grid test and returns the intent the tile starts, and the grid activity is then built
 * from that intent. pagedStills waits for the first 20 pictures, scrolls to the end and waits for
 * the full total. A tapped picture must open the gallery at the same index with every picture URL.
 */
package com.sd.yule.ui.activity.detail;

import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.cell;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.filmsTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.scrollToEnd;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.section;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.showTab;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.tap;
import static com.sd.yule.ui.fragment.main.SecondTabFrg1Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ScrollView;

import com.sd.yule.R;
import com.sd.yule.ui.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Stills grid (TvPhotosGridAct from the stills tile of a movie's or a teleplay's detail, reached
 * from the films tab): pages of 20, a tap opens PhotoGalleryActivity at that picture.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPhotosGridActTest {

    /** The detail of a films-tab grid item, and the intent its tile (stills or videos) starts once loaded. */
    public static Intent fromDetail(int tab, String sectionName, int position, Class<? extends Activity> screen,
                                    int tile) throws Exception {
        MainAct main = filmsTab();
        Intent open = tap(main, cell(section(showTab(main, tab), sectionName), position));
        Activity detail = Robolectric.buildActivity(screen, open).setup().get();
        // A one-element array lets the lambda hand out the captured intent, because a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // The tile starts nothing until the detail data has loaded, so the click is repeated
        // inside the wait until an activity is started, for up to 15 seconds.
        assertTrue(waitFor(() -> {
            detail.findViewById(tile).performClick();
            // getNextStartedActivity removes the recorded intent as it returns it, so a non-null
            // result is kept at once.
            next[0] = shadowOf(detail).getNextStartedActivity();
            return next[0] != null;
        }, 15000));
        return next[0];
    }

    private static GridView grid(TvPhotosGridAct photos) {
        return (GridView) photos.findViewById(R.id.gv_act_photos_grid);
    }

    /**
     * total is the count after page 2, so 25 stills means the second page adds 5. Waiting for
     * exactly 20 first makes the scroll come after page 1 has loaded.
     */
    private static TvPhotosGridAct pagedStills(Intent intent, int total) throws Exception {
        TvPhotosGridAct photos = Robolectric.buildActivity(TvPhotosGridAct.class, intent).setup().get();
        assertTrue(waitFor(() -> grid(photos).getAdapter().getCount() == 20, 15000));
        scrollToEnd((ScrollView) photos.findViewById(R.id.sc_act_photos_grid_scroll));
        assertTrue(waitFor(() -> grid(photos).getAdapter().getCount() == total, 15000));
        return photos;
    }

    private static Intent tapPicture(TvPhotosGridAct photos, int position) {
        GridView grid = grid(photos);
        // performItemClick goes through the grid's item listener, which a click on the cell view
        // alone would not; the id passed is just the position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(photos).getNextStartedActivity();
    }

    @Test
    public void movieStillsPageAndOpenTheViewer() throws Exception {
        // The first movie in the 正在热映 section opens the grid, and its page title carries the total
        // of 25.
        Intent intent = fromDetail(0, "正在热映", 0, MovieDetailAct.class, R.id.view_act_movie_detail_stills);
        assertEquals(TvPhotosGridAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("图片(25张)", intent.getStringExtra("pageTitle"));
        TvPhotosGridAct photos = pagedStills(intent, 25);

        // Index 21 is on the second page, so the viewer must also get pictures that were loaded
        // after the scroll.
        Intent viewer = tapPicture(photos, 21);
        assertEquals(PhotoGalleryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(21, viewer.getIntExtra("position", -1));
        ArrayList<String> urls = viewer.getStringArrayListExtra("urls");
        // All 25 URLs are passed on, not only the first page of 20.
        assertEquals(25, urls.size());
        assertTrue(urls.get(21).endsWith("static/films/still5.png"));
    }

    @Test
    public void teleplayStillsPage() throws Exception {
        Intent intent = fromDetail(1, "热播剧", 0, TvDetailActivity.class, R.id.view_act_movie_detail_stills);
        // Teleplay stills are requested with type 1.
        assertEquals(1, intent.getIntExtra("type", -1));
        // This teleplay has 22 stills, so page 2 adds 2.
        TvPhotosGridAct photos = pagedStills(intent, 22);
        assertEquals(0, tapPicture(photos, 0).getIntExtra("position", -1));
    }
}
