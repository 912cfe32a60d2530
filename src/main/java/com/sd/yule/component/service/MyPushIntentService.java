/*
 * Receives a push message intent, parses its "body" JSON into a UMessage, logs its fields and
 * records a click statistic for it. When the body also carries an "extra" object whose userId
 * matches the logged-in user, the reported status is saved in preferences and LoginHelper is asked
 * to refresh that user's info from the server.
 */
package com.sd.yule.component.service;

import android.content.Context;
import android.content.Intent;

import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.json.JsonPacket;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Handles the push messages delivered through UmengBaseIntentService.
 */
public class MyPushIntentService extends UmengBaseIntentService {

    private static final String TAG = MyPushIntentService.class.getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            // The body is parsed twice, once here and again for the extra lookup; a null or
            // malformed body throws, and the outer catch only logs the error.
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));

            Logger.e(TAG, "message=" + message); //消息体
            Logger.e(TAG, "custom=" + msg.custom); //自定义消息的内容
            Logger.e(TAG, "title=" + msg.title); //通知标题
            Logger.e(TAG, "text=" + msg.text); //通知内容
            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
                //由用户点击消息或者由友盟SDK内部发起对该条消息的统计。
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                //由开发者发起对该条消息的统计
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
            // The default is null, so a body without an "extra" object skips the user update
            // entirely.
            JSONObject dataJsonObject = JsonPacket.getJSONObject(new JSONObject(message), "extra", null);
            if (dataJsonObject != null) {
                // A failure reading userId or reportStatus is printed and kept inside this block,
                // after the click statistic has already been sent.
                try {
                    int userId = JsonPacket.getInt("userId", dataJsonObject);
                    int mUserLiveStatus = JsonPacket.getInt("reportStatus", dataJsonObject);
                    // The status is stored only when someone is logged in and the push targets
                    // that same user id, so pushes meant for other accounts change nothing.
                    if (SPUtils.isLogin(context) && SPUtils.getUserID(context) == userId) {
                        Logger.e(userId + "---------" + mUserLiveStatus + "--------" + "curUserId = " + SPUtils.getUserID(context));
                        SPUtils.put(context, "USER_LIVE_STATUS", mUserLiveStatus);
                        LoginHelper.getInstance().refreshServerUserInfo(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}
