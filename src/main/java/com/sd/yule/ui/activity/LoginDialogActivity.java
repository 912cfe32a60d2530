/*
 * Shows a full-screen login dialog that signs the user in through QQ or WeChat with ShareSDK, then
 * passes the token and profile it gets to LoginHelper for upload. A button click stores the login
 * type in preferences and asks the platform for the user's profile. The shared
 * loginPlatformActionListener then receives the result. On completion, QQData or wechatData copies
 * the token, expiry, openId, name and avatar into fields, and a MSG_USERID_FOUND message to
 * mHandler starts userLogin, which sends those fields. Cancels and errors go through UIHandler to
 * loginCallback, which shows a toast and dismisses the progress HUD.
 */
package com.sd.yule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.mob.tools.utils.UIHandler;
import com.sd.yule.R;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.json.JsonPacket;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.tencent.connect.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginDialogActivity extends BaseFrgActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    public static String mAppid = null;
    private ImageView btnCancel;
    private RelativeLayout btnQQLogin;
    private RelativeLayout btnWechatLogin;
    private RelativeLayout btnWeiboLogin;
    // 头像,姓名
    private String mUserAvatar;
    private String mUserName;
    // 用户id
    private int mUserId;
    /**
     * Login type: 0 for QQ, 1 for WeChat, 2 for Weibo. onClick sets it before the platform call,
     * the listener reads it to pick a parser, and userLogin sends it with the upload.
     */
    private int loginType;
    private View rootView;
    private boolean isLoginSuccess = false; // 检测登录是否成功
    /**
     * Reset at the start of each wechatData call and set true when parsing throws, so onComplete
     * takes the error path instead of uploading.
     */
    private boolean wechatDataFailed = false;
    private UserInfo mInfo;
    private static boolean isServerSideLogin = false;
    /**
     * mHandler handles MSG_USERID_FOUND; loginCallback handles the cancel and error codes.
     * MSG_AUTH_COMPLETE is only logged.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * Blocking progress overlay, shown only for WeChat login. closeDialog dismisses it only while
     * it is showing, so repeated calls do nothing.
     */
    private SVProgressHUD mStartHUD = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_login);
        // The window fills the screen, so a tap outside the login buttons lands on
        // act_login_layout, and that closes the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // initListener uses the views found here, so this order must stay.
        initViews();// 注册界面
        initListener();// 注册监听
        mStartHUD = new SVProgressHUD(this);
    }

    private void initViews() {
        rootView = findView(R.id.act_login_layout);
        btnCancel = (ImageView) findView(R.id.iv_act_login_dialog_cancel);
        ToolForGe.setPressImage(btnCancel, R.drawable.ic_login_dialog_cancel_normal, R.drawable.ic_login_dialog_cancel_press);
        btnQQLogin = (RelativeLayout) findViewById(R.id.qq_login_btn);
        btnWechatLogin = (RelativeLayout) findViewById(R.id.weixin_login_btn);
        btnWeiboLogin = (RelativeLayout) findViewById(R.id.weibo_login_btn);
    }

    private void initListener() {
        rootView.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);
        btnWechatLogin.setOnClickListener(this);
        btnWeiboLogin.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        Logger.e(TAG, "-->onResume");
        super.onResume();
        MobclickAgent.onPageStart("LoginDialogPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginDialogPage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        Logger.e(TAG, "-->onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the HUD so it does not outlive the activity.
        closeDialog();
    }

    private void closeDialog() {
        if (mStartHUD != null && mStartHUD.isShowing()) {
            mStartHUD.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A tap on the backdrop or on the cancel icon closes the dialog without logging in.
            case R.id.act_login_layout:
            case R.id.iv_act_login_dialog_cancel:
                finish();
                break;
            //微信登录
            case R.id.weixin_login_btn:
                loginType = 1;
                // The type is saved under ACCOUNT_LOGIN_TYPE before the platform call, so it is
                // recorded even if login is later cancelled or fails.
                SPUtils.put(this, "ACCOUNT_LOGIN_TYPE", loginType);
                mStartHUD.showWithStatus("正在登录", SVProgressHUD.SVProgressHUDMaskType.Black);
                WechatLogin();
                break;
            //微博登录
            case R.id.weibo_login_btn:
                // Weibo is stored as the login type, but no login starts; only a toast is shown.
                loginType = 2;
                SPUtils.put(this, "ACCOUNT_LOGIN_TYPE", loginType);
                AppToast.showShortToast("微博登录暂时不能使用");
                break;
            case R.id.qq_login_btn:
                // QQ login starts without showing the HUD.
                loginType = 0;
                SPUtils.put(this, "ACCOUNT_LOGIN_TYPE", loginType);
                QQLogin();

                break;
        }
    }

    /**
     * Created during field setup on the main thread, so handleMessage runs there. onComplete posts
     * to it, so userLogin starts on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USERID_FOUND:
                    try {
                        isLoginSuccess = true;
                        if (mStartHUD != null && mStartHUD.isShowing()) {
                            Logger.e("----------------关闭启动Dialogzzzzzzz-----------222222");
                        }
                        // userLogin reads the token and profile fields that QQData or wechatData
                        // filled just before this message was sent.
                        userLogin();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("-------handler--wechatlogin--e == " + e.toString());
                    }

                    break;
            }
        }
    };
    PlatformActionListener loginPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Logger.e("PlatformActionListener--onComplete8888888---3333", platform.toString() + "---------------" + action);

            // The parser is chosen by the activity-wide loginType, not by the platform argument,
            // so loginType must still match the platform that answered.
            if (loginType == 0) {
                QQData(platform, res);
            } else if (loginType == 1) {
                wechatData(platform, res);
                // When WeChat parsing fails, the error path runs and nothing is uploaded.
                if (wechatDataFailed) {
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, loginCallback);
                    return;
                }
            }

            // This message is sent even when QQData caught an exception. In that
            // case the token and user fields keep whatever values they had before.
            Message msg = new Message();
            msg.what = MSG_USERID_FOUND;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Logger.e("PlatformActionListener--Login3333---3333", platform.toString() + "---------------" + action + throwable.toString());
            // 获取用户信息时出错
            if (action == 8) {
                UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, loginCallback);
            }
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger.e("PlatformActionListener--Login3333---2222", platform.toString() + "---------------" + action);
            // 获取用户信息时取消
            if (action == 8) {
                // Cancels with any other action code are only logged.
                UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, loginCallback);
            }
        }
    };

    /**
     * Receives messages through UIHandler and returns false for every one. Cancel and error both
     * show a toast and dismiss the HUD; MSG_USERID_FOUND and MSG_AUTH_COMPLETE only log.
     */
    Handler.Callback loginCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USERID_FOUND:
                    Logger.e("LoginActivity--loginCallback", "---MSG_USERID_FOUND! 用户信息已存在");
                    break;
                case MSG_AUTH_COMPLETE:
                    Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_COMPLETE!");
                    break;
                case MSG_AUTH_CANCEL:
                    AppToast.showShortToast(LoginDialogActivity.this, "授权操作已取消");
                    Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_CANCEL!");
                    closeDialog();

                    break;
                case MSG_AUTH_ERROR:
                    AppToast.showShortToast(LoginDialogActivity.this, "授权操作遇到错误");
                    Logger.e("LoginActivity--loginCallback", "---MSG_AUTH_ERROR!");
                    closeDialog();

                    break;
                default:
                    Logger.e("LoginActivity--loginCallback", "---default!!!!default!");
                    break;
            }

            return false;
        }
    };


    /**
     * uploadTokenAndInfo 对于loginType 登录类型字段
     * QQ = 0, WECHAT = 1, WEIBO = 2
     */
    private String accessToken = "";
    /**
     * Token lifetime as reported by the platform. For WeChat it is cast from long to int, and for
     * QQ it is read as an int from the exported data.
     */
    private int expiresIn;
    private String openId = "";// 第三方平台返回的openId

    /**
     * 用户登录
     */
    private void userLogin() {
        // Sends the current field values in the order listener, context, token, expiry, openId,
        // name, avatar, type. closeDialog runs first in both outcomes. Success shows a toast and
        // finishes; failure shows the tips for 1500 ms, but only when they are not empty.
        LoginHelper.getInstance().uploadTokenAndInfo(new LoginHelper.ILoginListener() {
            @Override
            public void onIsLoginSuccess(boolean isLoginSuccess, String tips) {
                try {
                    closeDialog();
                    if (isLoginSuccess) {// 显示成功登陆的Toast
                        AppToast.showShortToast(UIUtils.getString(R.string.login_success));
                        finish();
                    } else { // 显示登陆失败的Toast
                        if (!StringUtils.isNullEmpty(tips))
                            AppToast.showCustomToast(tips, 1500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("LoginDialogActivity-----------LoginCallBack----e == " + e.toString());
                }
            }
        }, this, accessToken, expiresIn, openId, mUserName, mUserAvatar, loginType);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "-- > onActivityResult----" + requestCode + "---resultCode = " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void WechatLogin() {
        Platform plat = new Wechat(this);
        Logger.e("--------------Wechat Login==" + plat.isValid());
        // Removing a stored valid account forces a fresh authorization each time instead of
        // reusing the cached token.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(loginPlatformActionListener);
        plat.SSOSetting(false);
        // showUser(null) asks for the authorized user's own profile, and the result arrives at
        // loginPlatformActionListener.
        plat.showUser(null);
    }

    private void QQLogin() {
        Platform plat = new QQ(LoginDialogActivity.this);
        Logger.e("--------------QQ Login==" + plat.isValid());
        if (plat.isValid()) {
            plat.removeAccount();
            Logger.e("--------------QQ plat isValid userId==" + plat.getDb().getUserId());
        }
        plat.setPlatformActionListener(loginPlatformActionListener);
        plat.SSOSetting(false);
        plat.showUser(null);

    }

    private void SinaWeiboLogin() {
        // Unlike the other two, this one takes the platform from ShareSDK by name and does not
        // clear a stored account first.
        Platform plat_sina = ShareSDK.getPlatform(LoginDialogActivity.this, SinaWeibo.NAME);
        plat_sina.setPlatformActionListener(loginPlatformActionListener);
        plat_sina.showUser(null);
    }

    private void QQData(Platform platform, HashMap<String, Object> res) {
        try {
            // For QQ, every value comes from the platform database export under the keys token,
            // expiresIn, userID, nickname and icon; res is only logged.
            String jsonStr = platform.getDb().exportData();
            JSONObject jsonObject = new JSONObject(jsonStr);
            accessToken = JsonPacket.getString("token", jsonObject);
            expiresIn = JsonPacket.getInt("expiresIn", jsonObject);
            openId = JsonPacket.getString("userID", jsonObject);
            mUserName = JsonPacket.getString("nickname", jsonObject);
            mUserAvatar = JsonPacket.getString("icon", jsonObject);

            SPUtils.put(this, "USER_LOGIN_OPENID", openId);
            // QQ has no refresh token, so any WeChat refresh token left from before is overwritten
            // with an empty string.
            SPUtils.put(this, "WECHAT_REFRESH_TOKEN_VALUE", "");
            // 导出的授权数据含有token,不写入日志
            Logger.e("---\n" + res.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("QQ Login PlatfromActionListener onComplete e = " + e.toString());
        }
    }

    // 处理Wechat授权数据,保存微信的相关返回数据
    private void wechatData(Platform platform, HashMap<String, Object> res) {
        // Reset first, so a failure from an earlier attempt does not block this one.
        wechatDataFailed = false;
        try {
            String jsonData = platform.getDb().exportData();

            // Token and expiry come from the platform database, while openid, nickname and
            // headimgurl come from res. A missing key makes toString throw a NullPointerException,
            // which the catch below turns into a failure.
            accessToken = platform.getDb().getToken();
            expiresIn = (int) platform.getDb().getExpiresIn();
            openId = res.get("openid").toString();
            mUserName = res.get("nickname").toString();
            mUserAvatar = res.get("headimgurl").toString();

            SPUtils.put(this, "USER_LOGIN_OPENID", openId);
            // getString throws if refresh_token is absent, which also marks a failure, although
            // openId has already been saved to preferences by then.
            String refreshToken = new JSONObject(jsonData).getString("refresh_token");
            SPUtils.put(this, "WECHAT_REFRESH_TOKEN_VALUE", refreshToken);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Wechat Login PlatfromActionListener onComplete e = " + e.toString());
            wechatDataFailed = true;
        }
    }
}
