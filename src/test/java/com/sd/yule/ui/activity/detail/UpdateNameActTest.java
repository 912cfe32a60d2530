/*
 * Drives the nickname screen by typing a name and pressing save, then checks the result through
 * toasts, whether the screen finishes, and the user record on the backend. Each test signs in
 * first, then changes the stored session to reach one branch: a token revoked on the backend, an
 * expired WeChat token, or a refresh token WeChat will not accept. A successful save finishes the
 * screen, and a refused one leaves it open.
 */
package com.sd.yule.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.ui.activity.LoginDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the nickname change rests on: 2-16 characters after trimming; a token the backend does not
 * know is refused with its message; an expired WeChat token is refreshed with the refresh token
 * (api.weixin.qq.com) and the request goes on, while a refresh token WeChat does not know signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNameActTest {

    /**
     * The app's context, used to build intents and to reach stored preferences and the login
     * helper.
     */
    private final Context app = AccountSupport.app();

    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    /**
     * Every rename starts from the same current name in the intent, so only the typed text differs
     * between calls.
     */
    private UpdateNameAct rename(String name) {
        UpdateNameAct rename = Robolectric.buildActivity(UpdateNameAct.class,
                new Intent(app, UpdateNameAct.class).putExtra("name", "娱乐汇用户")).setup().get();
        ((EditText) rename.findViewById(R.id.et_act_update_name_newname)).setText(name);
        rename.findViewById(R.id.title_right_tv).performClick();
        return rename;
    }

    @Test
    public void nameMustHaveTwoToSixteenCharacters() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        // Three spaces trim to nothing, which gives the empty-name message rather than the length
        // message.
        assertEquals("新昵称不能为空!", toastOf(rename("   ")));
        // " 张 " trims to one character, below the minimum of 2.
        assertEquals("昵称长度必须为2-16个字符", toastOf(rename(" 张 ")));
        // Seventeen characters is one over the maximum; the next call, with exactly 16, is the
        // longest name accepted.
        assertEquals("昵称长度必须为2-16个字符", toastOf(rename("一二三四五六七八九十一二三四五六七")));
        final UpdateNameAct sixteen = rename("一二三四五六七八九十一二三四五六");
        // A valid name goes to the backend, and the screen finishes once the save succeeds.
        assertTrue(TestSupport.waitFor(() -> sixteen.isFinishing(), 10000));
        assertEquals("一二三四五六七八九十一二三四五六", AccountSupport.serverUser(AccountSupport.token()).getString("nickName"));
    }

    @Test
    public void tokenUnknownToTheServerIsRefused() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        String token = AccountSupport.token();
        // Signing the token out on the backend makes it unknown there while the app still holds
        // it.
        AccountSupport.server("user/loginout?accessToken=" + token);
        UpdateNameAct rename = rename("好名字");
        assertTrue(TestSupport.waitFor(() -> "登录已失效,请重新登录".equals(AccountSupport.toast()), 10000));
        assertFalse(rename.isFinishing());
        // The backend still answers the revoked token with code 999, the same check used below for
        // a replaced token.
        assertEquals(999, AccountSupport.server("user/getuser/" + token).getInt("code"));
    }

    @Test
    public void expiredWechatTokenIsRefreshed() throws Exception {
        AccountSupport.login(R.id.weixin_login_btn);
        String old = AccountSupport.token();
        // Setting the stored expiry to 0 makes the local token count as expired, so a refresh must
        // happen before the rename request.
        LoginHelper.getInstance().getPlatform(app).getDb().putExpiresIn(0);
        final UpdateNameAct rename = rename("新微信名");
        assertTrue(TestSupport.waitFor(() -> rename.isFinishing(), 10000));
        String token = AccountSupport.token();
        // The refresh gives a new app token, and the backend stops accepting the old one.
        assertNotEquals(old, token);
        assertTrue(LoginHelper.getInstance().loginTokenIsValid(app));
        assertEquals("新微信名", AccountSupport.serverUser(token).getString("nickName"));
        assertEquals(999, AccountSupport.server("user/getuser/" + old).getInt("code"));
    }

    @Test
    public void refreshTokenUnknownToWechatSignsOut() throws Exception {
        AccountSupport.login(R.id.weixin_login_btn);
        // Replaces the stored refresh token with a value WeChat never issued, so the refresh
        // fails.
        SPUtils.put(app, "WECHAT_REFRESH_TOKEN_VALUE", "not-issued-by-wechat");
        LoginHelper.getInstance().getPlatform(app).getDb().putExpiresIn(0);
        final UpdateNameAct rename = rename("新微信名");
        // A failed refresh signs the user out locally and opens the login dialog instead of
        // finishing the rename.
        assertTrue(TestSupport.waitFor(() -> !SPUtils.isLogin(app), 10000));
        Intent next = shadowOf(rename).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String toastOf(UpdateNameAct rename) {
        // Every validation failure must leave the screen open, and this is checked before the
        // toast text is read.
        assertFalse(rename.isFinishing());
        return AccountSupport.toast();
    }
}
