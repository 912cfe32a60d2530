/*
 * Drives the about screen's share sheet once for each target and checks what that target handed to
 * the share SDK, read back from the ShareSDK log tag. share() opens the sheet and taps one target.
 * When that target shows a progress HUD, share() waits for 分享成功! and dismisses the HUD. It then
 * returns the single logged message, which eachTargetShares searches for the title, url, image and
 * Weibo text. texts() flattens a dialog's view tree into text so that the wait can search it.
 */
package com.sd.yule.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.detail.AboutActivity;
import com.sd.yule.ui.activity.detail.AboutActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Share from the about screen (推荐给好友 -> SharePopupWindow): each target hands the app's share
 * data to the share SDK and the result is reported (WeChat, Moments and Weibo in the HUD; QQ and
 * QZone share without one).
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    @Test
    public void eachTargetShares() throws Exception {
        AboutActivity about = AboutActivityTest.openAbout();
        String shared = share(about, R.id.share_weixin_friends, "Wechat", true);
        assertTrue(shared, shared.contains("title=娱乐汇--汇集全网娱乐媒体资源"));
        assertTrue(shared, shared.contains("url=http://www.entertainment-hub.example/, shareType=4"));
        assertTrue(shared, shared.contains("image=48x48"));
        share(about, R.id.share_weixin_moments, "WechatMoments", true);
        share(about, R.id.share_qq_friends, "QQ", false);
        share(about, R.id.share_qq_zone, "QZone", false);
        shared = share(about, R.id.share_weibo_friends, "SinaWeibo", true);
        assertTrue(shared, shared.contains("text=我在娱乐汇上分享了应用[娱乐汇--汇集全网娱乐媒体资源]"));
    }

    /** Opens the share sheet, taps the target and returns what the share SDK was handed. */
    private static String share(AboutActivity about, int target, String platform, boolean hud) throws Exception {
        // Cleared on every call, so exactly one ShareSDK entry is expected below; without it, the
        // second target would also see the first target's message.
        ShadowLog.clear();
        about.findViewById(R.id.item_act_about_recommend).performClick();
        // The sheet opens as a dialog, so the latest dialog is the sheet just opened from the
        // recommend item.
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        if (hud) {
            // After the tap, the latest dialog is the progress HUD rather than the sheet.
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(platform, TestSupport.waitFor(() -> texts(progress.getWindow().getDecorView()).contains("分享成功!"), 3000));
            progress.dismiss();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
        assertEquals(1, logs.size());
        // For example, the WeChat message must begin with "Wechat share: ".
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith(platform + " share: "));
        return logs.get(0).msg;
    }

    /**
     * Depth first: a TextView gives its own text, a ViewGroup gives each child's text followed by
     * a newline, and any other view gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }
}
