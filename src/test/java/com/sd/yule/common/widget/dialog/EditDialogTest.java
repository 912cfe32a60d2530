package com.sd.yule.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.yule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one-line input box of a custom interest label (最多8个字) and of a funny detail comment. They rest on:
 * input stops at the given length; empty text and no network are refused with their toasts and the box stays open;
 * otherwise the text goes to the callback and the box closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDialogTest {

    private Activity activity;
    private final List<String> sent = new ArrayList<String>();
    private Dialog dialog;
    private EditText edit;
    private View send;

    /** Opens the box as InterestingLabsAct does. */
    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditDialog.getInstance().showEditDialog(activity, "输入自定义标签，最多8个字", 8, new EditDialog.Dialogcallback() {
            @Override
            public void sendMessage(String str) {
                sent.add(str);
            }
        });
        // a frame passes, as on the device, before anything else is done with the box
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        edit = (EditText) dialog.findViewById(R.id.edit);
        send = dialog.findViewById(R.id.submit);
    }

    private static String customToast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_ui_toast_txt_msg)).getText().toString();
    }

    @Test
    public void tooLongInputIsCutAndSentAndTheBoxCloses() {
        assertEquals("输入自定义标签，最多8个字", edit.getHint().toString());
        edit.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", edit.getText().toString());

        send.performClick();
        assertEquals(Arrays.asList("一二三四五六七八"), sent);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyAndOfflineAreRefusedWithTheBoxOpen() {
        send.performClick();
        assertEquals("内容不能为空", customToast());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        edit.setText("电影");
        send.performClick();
        assertEquals("网络不可用，请检查网络设置", customToast());

        assertTrue(sent.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals("电影", edit.getText().toString());
    }
}
