/*
 * Helpers that drive the running app to a film, teleplay or variety detail screen and then read
 * what that screen shows. open builds MainAct, switches to the films tab and picks the tab page
 * that matches the requested screen class. It then scans each section's grid for the item with the
 * given id, taps it and checks the started intent, builds the detail from that intent and passes
 * it to loaded, which waits for the detail's data. The other helpers read text, row counts and
 * info rows, catch a popup after a tap, send a real touch, and report the next started activity.
 * They keep no state of their own and rely only on Robolectric's latest-dialog and
 * started-activity records.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.fragment.main.SecondTabFrg1;
import com.sd.yule.ui.fragment.main.SecondTabFrg1Test;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens a film, teleplay or variety detail from the films tab's grid, and reads its rows.
 */
public final class FilmDetailSupport {

    private FilmDetailSupport() {
    }

    /** The detail screen of an item, started from the app: MainAct, the films tab, its page, a grid item. */
    public static <T extends Activity> T open(Class<T> screen, int id, String title) throws Exception {
        // setup() runs create, start and resume, so the tab bar exists before the click.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_film).performClick();
        // Page 0 may not exist right after the click, so this polls for it for up to 2000 ms.
        SecondTabFrg1Test.waitFor(() -> SecondTabFrg1Test.page(main, 0) != null, 2000);
        // The tab index follows the requested class: MovieDetailAct gives 0, TvDetailActivity
        // gives 1, and any other class falls to 2.
        SecondTabFrg1 page = SecondTabFrg1Test.showTab(main, screen == MovieDetailAct.class ? 0
                : screen == TvDetailActivity.class ? 1 : 2);
        for (View section : SecondTabFrg1Test.sections(page)) {
            GridView grid = (GridView) section.findViewById(R.id.gv_tv_video);
            // The grid null check is tested again on each pass, so a section without a gv_tv_video
            // grid ends the loop before getAdapter is called.
            for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
                // The first item whose id matches wins; a duplicate id later in this or another
                // section is never reached.
                if (((TvItemEntity) grid.getAdapter().getItem(i)).getId() == id) {
                    // tap returns the intent the cell started; it must name the expected screen
                    // and carry the given title, so the test cannot quietly go on with a different
                    // item.
                    Intent intent = SecondTabFrg1Test.tap(main, SecondTabFrg1Test.cell(section, i));
                    assertEquals(screen.getName(), intent.getComponent().getClassName());
                    assertEquals(title, intent.getStringExtra("title"));
                    // The detail is built from the captured intent, as the system would build it,
                    // and is waited on before it is returned.
                    return loaded(Robolectric.buildActivity(screen, intent).setup().get());
                }
            }
        }
        // Reached only when no section's grid holds an item with this id.
        throw new AssertionError("no grid item " + id);
    }

    public static <T extends Activity> T loaded(final T detail) throws Exception {
        // Polls for up to 10000 ms until the loading view is GONE, the hot-comment list has an
        // adapter, and either that list has rows or the no-comments text no longer reads as the
        // loading message. An empty comment result therefore passes once its final text shows. A
        // timeout fails the assertion; otherwise the same activity is returned for chaining.
        assertTrue("detail shown", TestSupport.waitFor(
                () -> detail.findViewById(R.id.tv_ui_film_detail_loading).getVisibility() == View.GONE
                        && ((ListView) detail.findViewById(R.id.lv_act_movie_detail_hot_comments)).getAdapter() != null
                        && (rows(detail, R.id.lv_act_movie_detail_hot_comments) > 0
                        || !detail.getString(R.string.film_detail_comments_loading).equals(
                                text(detail, R.id.tv_act_movie_detail_no_comments))), 10000));
        return detail;
    }

    /** An int field of the server's answer to a GET. */
    static int server(String path, String field) throws Exception {
        // getInt throws if data in the answer has no such key or the value is not a number.
        return AccountSupport.server(path).getJSONObject("data").getInt(field);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int rows(Activity screen, int listId) {
        // Counts the adapter's items, not the laid-out child views, so rows scrolled off screen
        // still count.
        return ((AdapterView<?>) screen.findViewById(listId)).getAdapter().getCount();
    }

    /** The title and content of an info row. */
    static String infoRow(Activity detail, int position) {
        ListView info = (ListView) detail.findViewById(R.id.comment_detail_listview);
        // A null convertView makes the adapter build a fresh row, so this works even when that
        // position is not laid out.
        View row = info.getAdapter().getView(position, null, info);
        // The empty string turns the sum into string concatenation, giving the title followed
        // directly by the content with no separator.
        return ((TextView) row.findViewById(R.id.comment_detail_top_item_title)).getText() + ""
                + ((TextView) row.findViewById(R.id.comment_detail_top_item_content)).getText();
    }

    /** The list of the play-source or ticket popup the tap opened, or null when none opened. */
    public static ListView popupAfter(View tap) {
        // The dialog current before the tap is kept so that a popup shown earlier is not taken for
        // a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Null when no dialog exists, when the newest dialog is the same one as before the tap, or
        // when it is not showing.
        return popup == null || popup == before || !popup.isShowing() ? null
                : (ListView) popup.findViewById(R.id.lv_pop_buy_ticket);
    }

    /** A tap by touch: UIButton takes clicks only from its gesture detector. */
    static void touch(View view) {
        // Both events share one down time, and the up comes 50 ms later at the same point (1,1),
        // which makes a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static String nextScreen(Activity screen) {
        // getNextStartedActivity takes the record it returns, so a second call gives the start
        // after it, or null.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
