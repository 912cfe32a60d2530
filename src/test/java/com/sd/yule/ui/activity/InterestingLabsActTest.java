/*
 * Drives the interest-label screen from the me tab and checks label editing against the server.
 * meTabLoggedIn() builds MainAct and logs in, which sets the main field that openLabels() then
 * reads, so it has to run first. labels() reads both lists through their adapters, and tapFirst()
 * idles the main looper after each tap so that list updates and toasts have landed before the next
 * assertion. The tests check hot-label batches, adding, duplicates, removing, the eight-character
 * custom label, saving and reloading from the server, and the 30-label limit. A logged-out save is
 * refused.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.support.helper.InterestingHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Interest labels (me tab, logged in, 兴趣标签): my labels come from the server, hot labels in batches (换一批
 * fetches another), a tap adds a hot label (no duplicates, 30 at most), + adds a custom label of 8 characters at
 * most, ✕ removes, save stores them on the server and a reopen shows them; logged out the save is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestingLabsActTest {

    /**
     * Set by meTabLoggedIn() and read by openLabels().
     */
    private MainAct main;

    /** InterestingHelper keeps the context of the app it first saw: each test's app is a new one. */
    @Before
    public void newApp() throws Exception {
        // The helper's cached instance is cleared so the next use builds it again on this test's
        // app.
        AccountSupport.newApp();
        InterestingHelper.mInterestHelper = null;
    }

    /**
     * Switches to the me tab and waits up to 1 s for its label item before logging in through the
     * QQ button.
     */
    private void meTabLoggedIn() throws Exception {
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.item_interested_lables) != null, 1000);
        AccountSupport.login(R.id.qq_login_btn);
    }

    /**
     * Builds the activity from the intent MainAct actually started, so it receives the same extras
     * the app passes.
     */
    private InterestingLabsAct openLabels() {
        main.findViewById(R.id.item_interested_lables).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InterestingLabsAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InterestingLabsAct.class, next).setup().get();
    }

    /** The labels a list shows, two a row. */
    private static List<String> labels(InterestingLabsAct act, int listId) {
        ListView list = (ListView) act.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int row = 0; row < adapter.getCount(); row++) {
            TextView left = (TextView) adapter.getView(row, null, list).findViewById(R.id.interesting_item_tv_left);
            TextView right = (TextView) adapter.getView(row, null, list).findViewById(R.id.interesting_item_tv_right);
            labels.add(left.getText().toString());
            if (right.getVisibility() == TextView.VISIBLE) {
                labels.add(right.getText().toString());
            }
        }
        return labels;
    }

    private static List<String> mine(InterestingLabsAct act) {
        return labels(act, R.id.act_interesting_lv_my_interesting);
    }

    private static List<String> hot(InterestingLabsAct act) {
        return labels(act, R.id.act_interesting_lv_interesting);
    }

    /** Taps the left label of a list's first row. */
    private static void tapFirst(InterestingLabsAct act, int listId) {
        ListView list = (ListView) act.findViewById(listId);
        list.getAdapter().getView(0, null, list).findViewById(R.id.interesting_item_tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asks the server for the labels of the logged-in user's GUID and returns data.name, the
     * labels joined by commas.
     */
    private static String serverLabels() throws Exception {
        return AccountSupport.server("user/getLableList?guid=" + SPUtils.getUserGUID(AccountSupport.app()))
                .getJSONObject("data").getString("name");
    }

    @Test
    public void editAndSaveLabels() throws Exception {
        meTabLoggedIn();
        final InterestingLabsAct labs = openLabels();
        // The first view found under this id in the activity serves as the add button that opens
        // the custom-label dialog.
        TextView add = (TextView) labs.findViewById(R.id.interesting_item_tv_right);
        // Hot labels arrive in a batch of ten.
        assertTrue(TestSupport.waitFor(() -> hot(labs).size() == 10, 10000));
        assertEquals(0, mine(labs).size());
        final String first = hot(labs).get(0);
        // 换一批 fetches another batch, and the wait ends once the first label differs.
        labs.findViewById(R.id.act_interesting_btn_update).performClick();
        assertTrue(TestSupport.waitFor(() -> !first.equals(hot(labs).get(0)), 10000));

        String picked = hot(labs).get(0);
        // The first tap adds the label, and tapping the same hot label again is refused with a
        // toast.
        tapFirst(labs, R.id.act_interesting_lv_interesting);
        tapFirst(labs, R.id.act_interesting_lv_interesting);
        assertEquals("已经添加过了,添加点别的吧", AccountSupport.toast());
        // Tapping one of my labels removes it; the next line adds it back.
        tapFirst(labs, R.id.act_interesting_lv_my_interesting);
        assertEquals(0, mine(labs).size());
        tapFirst(labs, R.id.act_interesting_lv_interesting);

        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit);
        // Nine characters are typed and the label keeps the first eight, as the assertion below
        // shows.
        edit.setText("一二三四五六七八九");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked + ",一二三四五六七八", String.join(",", mine(labs)));

        labs.findViewById(R.id.act_interesting_btn_save).performClick();
        // The screen finishes only after the save, and the server then holds the labels in the
        // order they were added.
        assertTrue(TestSupport.waitFor(() -> labs.isFinishing(), 10000));
        assertEquals(picked + ",一二三四五六七八", serverLabels());

        // reopened with nothing kept on the device, the labels come from the server
        SPUtils.put(labs, "MY_INTERESTING_SAVE", "");
        final InterestingLabsAct again = openLabels();
        assertTrue(TestSupport.waitFor(() -> mine(again).size() == 2, 10000));
        assertEquals(picked + ",一二三四五六七八", String.join(",", mine(again)));
    }

    @Test
    public void thirtyLabelsAtMost() throws Exception {
        meTabLoggedIn();
        List<String> thirty = new ArrayList<String>();
        for (int i = 1; i <= 30; i++) {
            thirty.add("标签" + i);
        }
        // Stores thirty labels for this user straight on the server, posting name and userId as
        // JSON, so the screen opens already at the limit without thirty taps.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://app-server.example/entertainmentremit/app/v1.1.0/user/addLable").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(new JSONObject().put("name", String.join(",", thirty)).put("userId", SPUtils.getUserID(AccountSupport.app()))
                .toString().getBytes("UTF-8"));
        out.close();
        assertEquals(200, connection.getResponseCode());

        final InterestingLabsAct labs = openLabels();
        // Waits for all thirty labels and at least one hot label to be shown.
        assertTrue(TestSupport.waitFor(() -> mine(labs).size() == 30 && hot(labs).size() > 0, 10000));
        // A thirty-first label is refused with a toast, and the count stays at 30.
        tapFirst(labs, R.id.act_interesting_lv_interesting);
        assertEquals("最多只能添加30个兴趣标签", AccountSupport.toast());
        assertEquals(30, mine(labs).size());
    }

    @Test
    public void loggedOutSaveIsRefused() throws Exception {
        // Built directly, without MainAct or a login, so no user is logged in.
        final InterestingLabsAct labs = Robolectric.buildActivity(InterestingLabsAct.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> hot(labs).size() == 10, 10000));
        tapFirst(labs, R.id.act_interesting_lv_interesting);
        labs.findViewById(R.id.act_interesting_btn_save).performClick();
        assertEquals("请登录再保存,OK?", AccountSupport.toast());
        // A refused save leaves the screen open.
        assertTrue(!labs.isFinishing());
    }
}
