/*
 * Checks two settings behaviours under Robolectric. First, the push preference written by one
 * SettingActivity is the state the next instance starts from. Second, a file put into the cache
 * directory is counted in the cache label, and a tap on the clear row shows a progress text and
 * then 0B. Both tests use the application context from AccountSupport, so preferences written
 * through SPUtils outlive each activity built within a test.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Settings (SettingActivity): the push switch is kept for the next visit; the cache size is shown
 * and clearing brings it to 0B.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Same application context as the activities under test, so SPUtils reads here see what the
     * activities wrote.
     */
    private final Context app = AccountSupport.app();

    @Test
    public void pushSwitchIsKept() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The push row is tapped with the stored value unset, so this tap turns push on.
        settings.findViewById(R.id.item_rel_push).performClick();
        // The default passed is false, so reading true proves the click stored the value rather
        // than the default being returned.
        assertTrue((Boolean) SPUtils.get(app, "PUSH_SWITCH_IS_OPEN", false));

        // A fresh activity over the same preferences must start from the value stored above.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the switch shows "on", so a tap on it turns push off
        again.findViewById(R.id.toggle_push_type_item).performClick();
        // The default is now true, so only a stored false passes.
        assertFalse((Boolean) SPUtils.get(app, "PUSH_SWITCH_IS_OPEN", true));
    }

    @Test
    public void clearingTheCacheBringsItToZero() throws Exception {
        // 2048 bytes in the cache directory make sure the shown size cannot be 0B before clearing.
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "cached.bin"));
        out.write(new byte[2048]);
        out.close();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView size = (TextView) settings.findViewById(R.id.cleanCache_type_txt);
        // The size is filled in later, so the test waits up to a second for any text; the boolean
        // result is ignored and the next assertion does the check.
        TestSupport.waitFor(() -> size.length() > 0, 1000);
        assertNotEquals("0B", size.getText().toString());

        AccountSupport.slowTap(settings.findViewById(R.id.item_rel_cleanCache));
        // The progress text is asserted at once after the tap, before clearing has finished.
        assertEquals("清除中...", size.getText().toString());
        // Clearing is given up to ten seconds to bring the label to 0B.
        assertTrue(TestSupport.waitFor(() -> "0B".equals(size.getText().toString()), 10000));
    }
}
