/*
 * Exercises push handling for a signed-in user. Setup builds a fresh app and opens MainAct, then
 * waits for the device token to be registered. It then logs in with QQ and waits for the user's
 * push info to be registered, in that order. push() builds a message whose extra carries a userId
 * and a reportStatus, and feeds it directly to onMessage of a created MyPushIntentService. Each
 * test compares the stored USER_LIVE_STATUS and UserInfoManager's user name before and after the
 * message.
 */
package com.sd.yule.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.main.MyApplication;
import com.sd.yule.ui.activity.MainAct;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * Push: MainAct hands the push registration id to MyApplication (the device and the signed-in user are
 * registered with it); a message for the signed-in user reaches MyPushIntentService, which stores its
 * reportStatus and refreshes the user from the server; a message for another user changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    private final Context app = AccountSupport.app();

    @Before
    public void signedInFromTheStart() throws Exception {
        // Runs before MainAct is opened, so the registration waited on below happens within this
        // test.
        AccountSupport.newApp();
        Robolectric.buildActivity(MainAct.class).setup();
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), MyApplication.getInstance().getUmengDeviceToken());
        assertTrue(TestSupport.waitFor(() -> (Boolean) SPUtils.get(app, "USER_DEVICE_TOKEN_IS_REGISTER", false), 10000));
        AccountSupport.login(R.id.qq_login_btn);
        // Waited on only after the login, because the signed-in user is what gets registered.
        assertTrue(TestSupport.waitFor(() -> (Boolean) SPUtils.get(app, "IS_PUSH_UMENGINFO_SUCCESS", false), 10000));
    }

    private void push(int userId, int reportStatus) throws Exception {
        JSONObject message = new JSONObject()
                .put("body", new JSONObject().put("title", "娱乐汇").put("text", "账号状态变更").put("custom", ""))
                .put("extra", new JSONObject().put("userId", userId).put("reportStatus", reportStatus));
        // The whole message goes into the "body" extra as a JSON string.
        Intent intent = new Intent(app, MyPushIntentService.class).putExtra("body", message.toString());
        // onMessage is called directly on the created service instead of arriving through a real
        // push delivery.
        Robolectric.buildService(MyPushIntentService.class, intent).create().get().onMessage(app, intent);
    }

    @Test
    public void aMessageForTheUserRefreshesIt() throws Exception {
        String token = AccountSupport.token();
        // The nickname is changed on the server first, so seeing it locally shows that the push
        // caused a refresh from the server.
        AccountSupport.server("user/updatenickname/" + token + "?nickName=" + URLEncoder.encode("推送后的名字", "UTF-8"));
        push(SPUtils.getUserID(app), 1);
        // The message's reportStatus of 1 is stored at once, before the refresh has finished.
        assertEquals(1, SPUtils.get(app, "USER_LIVE_STATUS", -1));
        assertTrue(TestSupport.waitFor(() -> "推送后的名字".equals(UserInfoManager.with(app).getUserName()), 10000));
        // After the refresh, the stored status must match the server's reportStatus for this
        // token.
        assertEquals(AccountSupport.serverUser(token).getInt("reportStatus"), SPUtils.get(app, "USER_LIVE_STATUS", -1));
    }

    @Test
    public void aMessageForAnotherUserChangesNothing() throws Exception {
        String name = UserInfoManager.with(app).getUserName();
        Object status = SPUtils.get(app, "USER_LIVE_STATUS", -1);
        assertNotNull(name);
        // The signed-in user's id plus one always names a different user.
        push(SPUtils.getUserID(app) + 1, 1);
        // The condition is never true, so this simply waits the full 500 ms. That gives any
        // wrongly triggered update time to land before the checks.
        TestSupport.waitFor(() -> false, 500);
        assertEquals(status, SPUtils.get(app, "USER_LIVE_STATUS", -1));
        assertEquals(name, UserInfoManager.with(app).getUserName());
    }
}
