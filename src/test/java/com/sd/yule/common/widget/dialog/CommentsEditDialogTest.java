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
import android.widget.Toast;

import com.sd.yule.R;
import com.sd.yule.common.utils.SPUtils;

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
 * The comment box of an article's and a gallery's comments, of replies and of topic posts. They rest on: send is
 * enabled only with text or a kept draft; empty text is refused with 内容不能为空; a frozen user (USER_LIVE_STATUS) or
 * no network gets its toast and keeps the box with its text; otherwise the text goes to the screen's callback and the
 * box closes. (The login check is the screens' own, in their callbacks.)
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsEditDialogTest {

    private Activity activity;
    private final List<String> sent = new ArrayList<String>();
    private Dialog dialog;
    private EditText edit;
    private View send;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the box as NewsDetailActivity does, with its kept draft (null when none). */
    private void open(String draft) {
        CommentsEditDialog.getInstance().showEditDialog(activity, null, draft, new CommentsEditDialog.Dialogcallback() {
            @Override
            public void sendMessage(String str) {
                sent.add(str);
            }
        });
        // a frame passes, as on the device, before anything else is done with the box
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        edit = (EditText) dialog.findViewById(R.id.tv_edit_dialog_edit);
        send = dialog.findViewById(R.id.tv_edit_dialog_send);
    }

    /** The text of the latest toast, plain or AppToast's custom one. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.tv_ui_toast_txt_msg) != null) {
            return ((TextView) view.findViewById(R.id.tv_ui_toast_txt_msg)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendNeedsTextAndEmptyTextIsRefused() {
        open(null);
        assertFalse(send.isEnabled());
        edit.setText("好");
        assertTrue(send.isEnabled());
        edit.setText("");
        assertFalse(send.isEnabled());

        open("草稿");
        assertEquals("草稿", edit.getText().toString());
        assertTrue(send.isEnabled());

        // a kept draft of "" also enables send: the empty text is refused
        open("");
        send.performClick();
        assertEquals("内容不能为空", toast());
        assertTrue(sent.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void frozenUserAndOfflineKeepTheBoxWithItsText() {
        SPUtils.put(activity, "USER_LIVE_STATUS", 1);
        open("评论");
        send.performClick();
        assertEquals("您的账户因多次被举报,已被冻结!", toast());

        SPUtils.put(activity, "USER_LIVE_STATUS", 0);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals("无网络,操作失败!", toast());

        assertTrue(sent.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals("评论", edit.getText().toString());
    }

    @Test
    public void sendHandsTheTextOverAndCancelDoesNot() {
        open(null);
        edit.setText("写得好");
        send.performClick();
        assertEquals(Arrays.asList("写得好"), sent);
        assertFalse(dialog.isShowing());

        open(null);
        edit.setText("算了");
        dialog.findViewById(R.id.tv_edit_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, sent.size());
    }
}
