/*
 * Robolectric tests of the Me tab in MainAct. The @Before method builds MainAct, taps the mine tab
 * and waits for the name view. The opens and name helpers then click a view and return the
 * activity it started, or read the shown name, and the tests compare both before and after a
 * login.
 */
package com.sd.yule.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.activity.MainAct;
import com.sd.yule.ui.activity.SettingActivity;
import com.sd.yule.ui.activity.UserInfoActivity;
import com.sd.yule.ui.activity.detail.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Me tab (FourthFrg in MainAct, after tapping 我的): the name (未登录 when logged out) and avatar;
 * messages, favourites, comments and labels open LoginDialogActivity when logged out; about and
 * settings open; after a login the tab shows the user's name and its header opens the account page.
 */
@RunWith(RobolectricTestRunner.class)
public class FourthFrgTest {

    private MainAct main;

    @Before
    public void meTab() throws Exception {
        AccountSupport.newApp();
        // setup() runs the whole create, start and resume sequence, so the tab views exist to be
        // clicked.
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // The name view appears only after the tab click has taken effect, so this polls for it
        // for up to 1000 ms.
        TestSupport.waitFor(() -> main.findViewById(R.id.user_name) != null, 1000);
    }

    /**
     * getNextStartedActivity removes the oldest unread intent from the shadow's queue, so each
     * call returns the intent of its own click. If the click started nothing, it returns null and
     * getComponent throws.
     */
    private String opens(int row) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private String name() {
        return ((TextView) main.findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void loggedOutRowsAskForLogin() {
        assertEquals("未登录", name());
        for (int row : new int[]{R.id.mine_header, R.id.user_avatar, R.id.item_msg_center, R.id.item_favorite,
                R.id.item_comments, R.id.item_interested_lables}) {
            assertEquals(LoginDialogActivity.class.getName(), opens(row));
        }
        assertEquals(AboutActivity.class.getName(), opens(R.id.item_about));
        assertEquals(SettingActivity.class.getName(), opens(R.id.item_setting));
    }

    @Test
    public void showsTheSignedInUser() throws Exception {
        main.findViewById(R.id.mine_header).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        // The dialog is built from the intent MainAct recorded, so it gets exactly the extras
        // MainAct sent.
        final LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, login).setup().get();
        dialog.findViewById(R.id.qq_login_btn).performClick();
        // The name changes only once the login completes; the assert fails if it has not changed
        // within 10 s.
        assertTrue(TestSupport.waitFor(() -> "娱乐汇用户".equals(name()), 10000));
        // This is the same header that opened LoginDialogActivity while logged out.
        assertEquals(UserInfoActivity.class.getName(), opens(R.id.mine_header));
    }
}
