/*
 * Drives the login dialog through AccountSupport, then checks that the user the backend returns
 * for the stored token matches what SPUtils and UserInfoManager keep locally. Each test starts
 * from AccountSupport.newApp(), logs in with one button and ends with the shared logout() helper.
 * That helper opens UserInfoActivity, confirms the alert and waits for SPUtils.isLogin to turn
 * false. The weixin_login_btn path also checks the stored refresh token, and that the backend no
 * longer knows the token after logout.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login with QQ and with WeChat (LoginDialogActivity, share-SDK stand-in, LoginHelper): the backend
 * holds the user and the app keeps it as logged in; logout from UserInfoActivity clears it, and for
 * WeChat also ends the token on the backend (user/loginout).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {

    /**
     * Application context used by both tests and by logout() to read the stored login state
     * through SPUtils and UserInfoManager.
     */
    private final Context app = AccountSupport.app();

    @Before
    public void newApp() throws Exception {
        AccountSupport.newApp();
    }

    @Test
    public void qqLoginThenLogout() throws Exception {
        AccountSupport.login(R.id.qq_login_btn);
        assertEquals("登录成功", AccountSupport.toast());
        // Asks the backend for the user that holds the token the app saved, so the local id and
        // guid can be compared with it.
        JSONObject user = AccountSupport.serverUser(AccountSupport.token());
        assertEquals(user.getInt("id"), SPUtils.getUserID(app));
        assertEquals(user.getString("guid"), SPUtils.getUserGUID(app));
        // loginType 0 belongs to the qq_login_btn path; the other test expects 1 for
        // weixin_login_btn.
        assertEquals(0, user.getInt("loginType"));
        assertEquals("娱乐汇用户", user.getString("nickName"));
        assertEquals("娱乐汇用户", UserInfoManager.with(app).getUserName());

        UserInfoActivity info = logout("QQ登录");
        assertTrue(info.isFinishing());
        // After logout the stored user name reads back as an empty string.
        assertEquals("", UserInfoManager.with(app).getUserName());
    }

    @Test
    public void wechatLoginThenLogoutOnTheServer() throws Exception {
        AccountSupport.login(R.id.weixin_login_btn);
        String token = AccountSupport.token();
        JSONObject user = AccountSupport.serverUser(token);
        assertEquals(1, user.getInt("loginType"));
        assertEquals("微信用户", user.getString("nickName"));
        assertEquals(user.getInt("id"), SPUtils.getUserID(app));
        // The refresh token key must hold a non-empty value after this login; the default "" is
        // what an absent key yields.
        assertFalse(((String) SPUtils.get(app, "WECHAT_REFRESH_TOKEN_VALUE", "")).isEmpty());

        final UserInfoActivity info = logout("微信登录");
        // This logout waits on a backend call, so finishing is polled for up to 10 seconds rather
        // than asserted at once.
        assertTrue(TestSupport.waitFor(() -> info.isFinishing(), 10000));
        assertEquals("退出成功", AccountSupport.toast());
        // Code 999 from user/getuser is what the test takes as the backend no longer knowing the
        // old token.
        assertEquals(999, AccountSupport.server("user/getuser/" + token).getInt("code"));
    }

    /** The me tab's header opens the account page; its logout asks first. */
    private UserInfoActivity logout(String loginType) throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(loginType, ((TextView) info.findViewById(R.id.tv_act_userinfo_login_type)).getText().toString());
        AccountSupport.slowTap(info.findViewById(R.id.act_userinfo_logout_view));
        // The logout tap opens a confirmation dialog; clicking its positive button is what starts
        // the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        // The wait's result is ignored; the assertFalse below is what fails the test if the login
        // state never clears.
        TestSupport.waitFor(() -> !SPUtils.isLogin(app), 10000);
        assertFalse(SPUtils.isLogin(app));
        return info;
    }
}
