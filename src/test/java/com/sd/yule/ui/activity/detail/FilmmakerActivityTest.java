/*
 * Tests of the film-person profile screen, which is built straight from an intent carrying the
 * person's name. The helpers build the screen, wait for and take the next started activity, read
 * text, and wait for grid cells to be laid out. The main test reads the header fields of two
 * profiles, then taps the topic row, a photo, a film cell, an MV cell and the more-films link,
 * checking each started intent. It follows the last of these into WorksActivity to check its
 * grouped lists. Two short tests cover a missing name and the film grid's scroll listener.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.support.db.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Film-person profile (FilmmakerActivity, started by the host with extra FilmMakerName): the two
 * profiles the code knows, photos, film / MV grids, news, topic row, more films in WorksActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmmakerActivityTest {

    static FilmmakerActivity open(String name) {
        Intent intent = new Intent(AccountSupport.app(), FilmmakerActivity.class);
        // A null name leaves the extra out altogether, which is the case
        // withoutNameTheScreenCloses checks.
        if (name != null) {
            intent.putExtra("FilmMakerName", name);
        }
        return Robolectric.buildActivity(FilmmakerActivity.class, intent).setup().get();
    }

    static Intent next(Activity activity) throws Exception {
        // peek leaves the record in place so the wait doesn't use it up, and the get that follows
        // takes it; if nothing starts within 2000 ms, null is returned.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 2000);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A cell of a grid once it is laid out. */
    static View cell(ViewGroup grid, int index) throws Exception {
        // Children exist only after layout; if none has appeared at index within 2000 ms,
        // getChildAt returns null.
        TestSupport.waitFor(() -> grid.getChildCount() > index, 2000);
        return grid.getChildAt(index);
    }

    @Test
    public void filmPersonProfile() throws Exception {
        FilmmakerActivity shuqi = open("舒淇");
        assertEquals("舒淇", text(shuqi, R.id.tv_act_film_maker_name));
        // The two profiles write birthdays in different formats, so each one is matched on its own
        // form with contains.
        assertTrue(text(shuqi, R.id.tv_act_film_maker_info).contains("生日 : 1976-04-16"));

        FilmmakerActivity zhou = open("周韵");
        assertEquals("周韵", text(zhou, R.id.tv_act_film_maker_name));
        assertTrue(text(zhou, R.id.tv_act_film_maker_info).contains("生日 : 1978年12月17日"));
        assertTrue(text(zhou, R.id.tv_act_film_maker_descript1).contains("周韵（原名周斯拉）"));
        assertEquals("周韵", text(zhou, R.id.tv_item_topic_follow_title));
        // Follower and post counts share one line, separated by three spaces.
        assertEquals("25151人关注   251个帖子", text(zhou, R.id.tv_item_topic_follow_detail));
        GridView films = zhou.findViewById(R.id.gv_act_film_maker_grid_film);
        GridView mvs = zhou.findViewById(R.id.gv_act_film_maker_grid_mv);
        // Film grid 3 items, MV grid 4, news list 3, all counted from the adapters.
        assertEquals(3, films.getAdapter().getCount());
        assertEquals(4, mvs.getAdapter().getCount());
        assertEquals(3, ((ListView) zhou.findViewById(R.id.tv_act_film_maker_news)).getAdapter().getCount());

        zhou.findViewById(R.id.item_topic_follow).performClick();
        assertEquals(TopicActivity.class.getName(), next(zhou).getComponent().getClassName());

        zhou.findViewById(R.id.iv_act_film_maker_photo3).performClick();
        Intent photos = next(zhou);
        assertEquals(TvPhotosGridAct.class.getName(), photos.getComponent().getClassName());
        // The photo grid is opened with type 2 and the page title 影人照片.
        assertEquals(2, photos.getIntExtra("type", 0));
        assertEquals("影人照片", photos.getStringExtra("pageTitle"));

        // a film of the grid opens the movie detail with its url and title
        AccountSupport.slowTap(cell(films, 1));
        Intent film = next(zhou);
        assertEquals(MovieDetailAct.class.getName(), film.getComponent().getClassName());
        assertEquals("聊斋", film.getStringExtra("title"));
        // The url extra equals the picUrl of the entry at the same index 1 in Constants' detail
        // film data, so the grid follows that list's order.
        assertEquals(Constants.getDetailFilmData().get(1).getPicUrl(), film.getStringExtra("url"));

        AccountSupport.slowTap(cell(mvs, 2));
        Intent mv = next(zhou);
        assertEquals(MovieDetailAct.class.getName(), mv.getComponent().getClassName());
        assertEquals("轩辕剑之天之痕", mv.getStringExtra("title"));

        zhou.findViewById(R.id.tv_act_film_maker_film_more).performClick();
        Intent worksIntent = next(zhou);
        assertEquals(WorksActivity.class.getName(), worksIntent.getComponent().getClassName());
        // Built from the captured intent, so WorksActivity gets the extras the profile passed.
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class, worksIntent).setup().get();
        ViewGroup groups = works.findViewById(R.id.lv_act_film_maker_works_list);
        // Four group rows are laid out as direct children of the list.
        assertEquals(4, groups.getChildCount());
        View movies = groups.getChildAt(0);
        assertEquals("电影", ((TextView) movies.findViewById(R.id.tv_item_works_gird_groupName)).getText().toString());
        TextView more = movies.findViewById(R.id.tv_item_works_gird_more);
        // The first group, 电影, shows a link for 24 more films.
        assertEquals("更多24部电影", more.getText().toString());
        // The third group has no more link.
        assertEquals(View.GONE, groups.getChildAt(2).findViewById(R.id.tv_item_works_gird_more).getVisibility());
        GridView teleplays = groups.getChildAt(1).findViewById(R.id.gv_item_works_gird_list);
        assertEquals(3, teleplays.getAdapter().getCount());
        // The second group's grid has three items, and tapping index 1 opens the detail titled
        // cosplay.
        AccountSupport.slowTap(cell(teleplays, 1));
        Intent work = next(works);
        assertEquals(MovieDetailAct.class.getName(), work.getComponent().getClassName());
        assertEquals("cosplay", work.getStringExtra("title"));
    }

    @Test
    public void withoutNameTheScreenCloses() {
        FilmmakerActivity none = open(null);
        // Without FilmMakerName, the activity finishes itself during setup.
        assertTrue(none.isFinishing());
    }

    @Test
    public void imagesPauseWhileTheFilmGridScrolls() {
        FilmmakerActivity shuqi = open("舒淇");
        // The listener is read through reflection from the private mOnScrollListener field, since
        // the view has no getter for it.
        Object listener = ReflectionHelpers.getField(shuqi.findViewById(R.id.gv_act_film_maker_grid_film), "mOnScrollListener");
        assertTrue(listener instanceof PauseOnScrollListener);
    }
}
