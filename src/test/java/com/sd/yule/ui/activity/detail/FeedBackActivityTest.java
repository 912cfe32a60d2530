/*
 * Drives the feedback screen using a fake picture store and the live backend. Pictures is a
 * content provider registered under the MediaStore authority, and it answers every query with the
 * paths that pictures() wrote as temporary PNGs, so the image picker lists them. pick() runs the
 * picker the feedback screen started and hands its result back by hand. The tests follow progress
 * through the latest dialog's message view and check the outcome in the backend's feedback list,
 * matched by a random content string. BitmapCompress.pathArray is static state holding the picked
 * paths, and it is checked after each pick, preview and send.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.select.MultiImageSelectorActivity;
import com.sd.yule.common.select.PreViewActivity;
import com.sd.yule.common.utils.BitmapCompress;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.ui.activity.MainAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Feedback (FeedBackActivity, me tab -> about -> feedback): empty text is refused; text, email and one
 * picture picked with MultiImageSelectorActivity (previewed and removable in PreViewActivity) are sent, the
 * picture uploaded first; 反馈成功 closes the screen; offline the no_net toast; a failed upload drops the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** The phone's pictures, as MediaStore lists them to the picker. */
    public static class Pictures extends ContentProvider {
        /**
         * Static so pictures() can fill it before the provider is set up; query reads it on every
         * call.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, projection or selection, gets a one-column cursor of
            // DATA paths in list order; an empty list gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts count PNG files on the phone, listed by MediaStore, and lets the app read them. */
    public static List<String> pictures(int count) throws Exception {
        // Cleared first so files from an earlier call are not listed again.
        Pictures.paths.clear();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            // The first pixel changes with i, so no two files have the same content.
            image.setRGB(0, 0, 0x3366CC + i);
            File file = File.createTempFile("picture", ".png");
            ImageIO.write(image, "png", file);
            Pictures.paths.add(file.getPath());
        }
        // Registering under MediaStore.AUTHORITY sends the app's image queries to Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A copy is returned, so a later call that clears paths does not change the caller's list.
        return new ArrayList<String>(Pictures.paths);
    }

    /** Runs the picker the host started, taps the grid's cells (0 is the camera) and hands its answer back. */
    public static void pick(Activity host, int... cells) {
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), start.getComponent().getClassName());
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, start).setup().get();
        GridView grid = (GridView) selector.findViewById(R.id.gv_act_multi_image_selector);
        for (int cell : cells) {
            // Cell 0 is the camera, so cell n picks picture n - 1; pick(feedBack, 2) selects the
            // second file, which is why the test expects phone.subList(1, 2).
            grid.performItemClick(null, cell, cell);
        }
        // The picker may close on its own after a pick; its confirm button is tapped only while it
        // is still open.
        if (!selector.isFinishing()) {
            selector.findViewById(R.id.title_right_tv).performClick();
        }
        // Results are not delivered automatically, so the picker's result code and intent are
        // passed to the host by hand.
        shadowOf(host).receiveResult(start, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    private FeedBackActivity feedBack;

    /** The me tab's 关于 row, then 意见反馈. */
    private void openFeedBack() throws Exception {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.item_about) != null, 1000);
        main.findViewById(R.id.item_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.item_act_about_feedback).performClick();
        feedBack = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
    }

    private void write(String email, String content) {
        ((EditText) feedBack.findViewById(R.id.et_act_feedback_comments_title)).setText(email);
        ((EditText) feedBack.findViewById(R.id.et_act_feedback_comments_content)).setText(content);
    }

    private GridView grid() {
        return (GridView) feedBack.findViewById(R.id.gv_act_feedback_comments_images);
    }

    private void send() {
        feedBack.findViewById(R.id.title_right_tv).performClick();
    }

    private static String hud() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null means no dialog is showing; otherwise the current progress message.
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.tv_dialog_pregress_hud_message)).getText().toString() : null;
    }

    /** Every text the showing dialog takes from now on (it shows a result only for a moment). */
    private static List<String> hudTexts() {
        final List<String> texts = new ArrayList<String>();
        // Must be called while the progress dialog is the latest dialog, that is right after send,
        // or the listener lands on a different dialog.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_pregress_hud_message);
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text set is kept, so a message shown only briefly before the dialog closes
                // is still seen.
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /** The backend's record of the feedback with this content, or null. */
    private static JSONObject stored(String content) throws Exception {
        // Linear scan that returns the first match; the random content used by each test makes
        // that match unique.
        JSONArray all = AccountSupport.server("user/feedbacks").getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            if (content.equals(all.getJSONObject(i).getString("content"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void sendsTextEmailAndPicture() throws Exception {
        List<String> phone = pictures(2);
        openFeedBack();
        send();
        // With empty content the send is refused with a toast and nothing is submitted.
        assertEquals("请输入内容!", AccountSupport.toast());

        String content = "反馈 " + UUID.randomUUID();
        write("fan@example.com", content);
        // While no picture is chosen, cell 0 of the feedback grid opens the picker; once one is
        // picked, cell 0 opens its preview instead.
        grid().performItemClick(null, 0, 0);
        pick(feedBack, 2);
        assertEquals(phone.subList(1, 2), BitmapCompress.pathArray);

        // the picture is previewed and removed there, then picked again
        grid().performItemClick(null, 0, 0);
        Intent preview = shadowOf(feedBack).getNextStartedActivity();
        PreViewActivity pre = Robolectric.buildActivity(PreViewActivity.class, preview).setup().get();
        // The title shows the position among the picked pictures, here 1 of 1.
        assertEquals("1/1", ((TextView) pre.findViewById(R.id.title_text)).getText().toString());
        // The title's right button removes the picture, so after the result comes back pathArray
        // is empty.
        pre.findViewById(R.id.title_right_tv).performClick();
        shadowOf(feedBack).receiveResult(preview, shadowOf(pre).getResultCode(), shadowOf(pre).getResultIntent());
        assertTrue(BitmapCompress.pathArray.isEmpty());
        grid().performItemClick(null, 0, 0);
        pick(feedBack, 1);
        assertEquals(phone.subList(0, 1), BitmapCompress.pathArray);

        send();
        assertEquals("提交反馈中....", hud());
        List<String> shown = hudTexts();
        // Finishing is the sign of success; it is allowed up to 10000 because the picture upload
        // comes before the feedback itself.
        assertTrue(TestSupport.waitFor(() -> feedBack.isFinishing(), 10000));
        // The success text shows only briefly, so it is looked for in the texts collected, and the
        // list is printed if it is missing.
        assertTrue(shown.toString(), shown.contains("反馈成功"));
        assertTrue("the picked pictures are cleared", BitmapCompress.pathArray.isEmpty());

        JSONObject sent = stored(content);
        assertEquals("fan@example.com", sent.getString("email"));
        assertTrue(sent.getString("systemVersion").startsWith("Android"));
        // Sent while signed out, so the record must have no userId key.
        assertFalse(sent.has("userId"));
        // The stored picture URL must answer 200 with a non-empty body, which shows the upload
        // finished before the feedback was stored.
        HttpURLConnection picture = (HttpURLConnection) new URL(sent.getString("picture")).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertTrue(picture.getContentLength() > 0);
    }

    @Test
    public void signedInFeedbackCarriesTheUser() throws Exception {
        // A fresh app followed by a login, so the feedback is sent as a signed-in user.
        AccountSupport.newApp();
        AccountSupport.login(R.id.qq_login_btn);
        openFeedBack();
        String content = "反馈 " + UUID.randomUUID();
        write("", content);
        send();
        assertTrue(TestSupport.waitFor(() -> feedBack.isFinishing(), 10000));
        JSONObject sent = stored(content);
        // The userId must match both the server's user for the token and the id saved on the
        // device.
        assertEquals(AccountSupport.serverUser(AccountSupport.token()).getInt("id"), sent.getInt("userId"));
        assertEquals(SPUtils.getUserID(feedBack), sent.getInt("userId"));
        // The email was empty and no picture was picked, so neither key may be stored.
        assertFalse(sent.has("email"));
        assertFalse(sent.has("picture"));
    }

    @Test
    public void offlineShowsNoNet() throws Exception {
        openFeedBack();
        write("", "离线反馈");
        ConnectivityManager cm = (ConnectivityManager) AccountSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send must stop at the no-network toast, with no progress
        // dialog, and the screen must stay open.
        shadowOf(cm).setActiveNetworkInfo(null);
        send();
        assertEquals("当前没有网络", AccountSupport.toast());
        assertEquals(null, hud());
        assertFalse(feedBack.isFinishing());
    }

    /** S25: the picked picture is gone when the upload starts; the dialog must not stay up. */
    @Test
    public void failedUploadDropsTheDialog() throws Exception {
        List<String> phone = pictures(1);
        openFeedBack();
        String content = "反馈 " + UUID.randomUUID();
        write("", content);
        grid().performItemClick(null, 0, 0);
        pick(feedBack, 1);
        // The file is deleted after it is picked, so its path is still listed when the upload
        // starts but the file can no longer be read.
        new File(phone.get(0)).delete();
        send();
        assertTrue(TestSupport.waitFor(() -> "提交数据异常,请重新提交反馈!".equals(AccountSupport.toast()), 3000));
        // After the error toast the progress dialog must close within 2000, the screen must stay
        // open and no feedback may be stored.
        assertTrue(TestSupport.waitFor(() -> hud() == null, 2000));
        assertFalse(feedBack.isFinishing());
        assertEquals(null, stored(content));
    }
}
