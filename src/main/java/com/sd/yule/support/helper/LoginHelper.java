/*
 * Links social login through ShareSDK Platform objects (QQ, WeChat, Sina Weibo) with the app's
 * backend. After a social login, uploadTokenAndInfo posts the platform token, and only on success
 * chains to uploadInfo, which saves the returned account fields in SPUtils and then registers the
 * push device token. The login type stored in SPUtils (0, 1 or 2) decides which cached Platform
 * getPlatform hands out. Token-dependent calls first check Platform.isValid and otherwise go
 * through rerequestTokenValue, where only type 1 (WeChat) is refreshed via its refresh token and
 * re-uploaded. All network work is asynchronous, so results arrive through ILoginListener or
 * IRefreshTokenListener callbacks rather than return values.
 */
package com.sd.yule.support.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.sd.yule.R;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.http.AsynHttpUtil;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.JsonPacket;
import com.sd.yule.ui.activity.LoginDialogActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 : LoginHelper
 * @功能描述 :公共登录帮助类
 */
public class LoginHelper {

    //登录数据监听事件
    public interface ILoginListener {
        /**
         * Gets true only after uploadInfo has stored the account; the failure paths that report
         * back pass false with a message meant for the user (no network, token upload failed, info
         * upload failed, login failed).
         */
        void onIsLoginSuccess(boolean isSuccess, String msg);
    }

    //监听token值改变事件
    public interface IRefreshTokenListener {
        /**
         * Gets the new access token on success; the failure paths that report back pass an empty
         * string rather than null, so callers test the value with StringUtils.isNullEmpty.
         */
        void onTokenChange(String mToken);
    }

    /**
     * Created lazily by getInstance; because the Platform fields below live on this one instance,
     * every caller shares the same cached Platform objects.
     */
    private static LoginHelper mInstance;

    /**
     * Each Platform is built on first use in getPlatform with the Context of that first call and
     * reused afterwards.
     */
    Platform qqPlat = null;
    Platform wechatPlat = null;
    Platform weiboPlat = null;

    private LoginHelper() {

    }

    /**
     * The private constructor makes this the only way to get an instance; the first call creates
     * it and later calls return the same object.
     */
    public static LoginHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LoginHelper();
        }
        return mInstance;
    }

    /**
     * Maps the stored login type to a platform: 0 gives QQ, 1 WeChat, 2 Sina Weibo, each built
     * once and cached in its field. Any other stored value returns null, so callers must be ready
     * for null.
     */
    public Platform getPlatform(Context context) {
        //0=qq,1=wechat,2=sina
        Platform plat = null;
        int mLoginType = SPUtils.getLoginType(context);
        if (mLoginType == 0) {
            if (qqPlat == null) {
                qqPlat = new QQ(context);
            }
            plat = qqPlat;
        } else if (mLoginType == 1) {
            if (wechatPlat == null) {
                wechatPlat = new Wechat(context);
            }
            plat = wechatPlat;
        } else if (mLoginType == 2) {
            if (weiboPlat == null) {
                weiboPlat = new SinaWeibo(context);
            }
            plat = weiboPlat;
        }
        return plat;
    }

    public void WechatLogin(Activity context) {

    }

    public void QQLogin(Context context) {

    }

    public void SinaWeiboLogin(Context context) {

    }

    /**
     * [手机app注册]上报access token, openId
     * 1.POST: user/addorupdateusertoken
     *
     * @param iLoginListener 回调里拿不同的值进行下一步处理
     * @param activity
     * @param uToken         用户token
     * @param uExpiresIn     有时间限制token的有效时间
     * @param uOpenId        用户openId
     * @param uName          用户昵称
     * @param uAvatar
     * @param uLoginType     0:qq, 1:wechat, 2:sina
     */
    public void uploadTokenAndInfo(final ILoginListener iLoginListener, final Activity activity, final String uToken,
                                   final int uExpiresIn, final String uOpenId, final String uName, final String uAvatar, final int uLoginType) {

        // Fails fast without a network, so the listener gets the localized no-network text instead
        // of a later HTTP failure.
        if (!NetUtils.isConnected(activity)) {
            if (iLoginListener != null) {
                iLoginListener.onIsLoginSuccess(false, UIUtils.getString(R.string.no_net));
            }
            return;
        }

        try {
            // Step one of login registers openId, access token and its lifetime with the backend.
            // Step two, uploadInfo, is started only from onSuccess, so profile data is never
            // posted for a token this request failed to register.
            String url = "user/addorupdateusertoken";
            JSONObject tJsonObject = new JSONObject();
            tJsonObject.put("openId", uOpenId);
            tJsonObject.put("accessToken", uToken);
            tJsonObject.put("expiresIn", uExpiresIn);
            // The body is the JSON object's text, sent with the JSON content type.
            StringEntity mStringEntity = new StringEntity(tJsonObject.toString(), ContentType.APPLICATION_JSON);
            String mRequstUrl = "https://backend.example/entertainmentremit/app/v1.1.0/" + url;
            AsynHttpUtil.post(activity, mRequstUrl, mStringEntity,
                    "application/json;charset=UTF-8", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.e("=====================LoginHelper uploadTokenAndInfo success!!!!" + response.toString());
                            // Passes the same token on, because uploadInfo puts it in its request
                            // path to identify the user.
                            uploadInfo(iLoginListener, activity, uToken, uName, uAvatar, uLoginType);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // A failed token upload ends the login here; uploadInfo is not called.
                            Logger.e("=====================retryQuestToken uploadToken failed!!!!" + throwable.toString());
                            if (iLoginListener != null) {
                                iLoginListener.onIsLoginSuccess(false, "上传token失败");
                            }
                        }
                    });
        } catch (JSONException e) {
            // A JSON build error is only printed; the listener is not called, so a caller waiting
            // on it gets no result.
            e.printStackTrace();
        }
    }


    /**
     * [手机app注册]用户信息上报
     * 2.POST: user/login/{accessToken}
     *
     * @param iLoginListener 回调里拿不同的值进行下一步处理
     * @param activity
     * @param uToken         用户token
     * @param uName          用户昵称
     * @param uAvatar
     * @param uLoginType     0:qq, 1:wechat, 2:sina
     */
    public void uploadInfo(final ILoginListener iLoginListener, final Activity activity, final String uToken,
                           final String uName, final String uAvatar, final int uLoginType) {
        try {
            String loginInfo = "user/login/";
            // The token becomes the last path segment, so the body only has to carry the profile
            // fields.
            final String userInfoUrl = "https://backend.example/entertainmentremit/app/v1.1.0/" + loginInfo + uToken;
            //uLoginType: 0:qq, 1:wechat, 2:sina
            JSONObject iJsonObject = new JSONObject();
            iJsonObject.put("nickName", uName);
            iJsonObject.put("headImgUrl", uAvatar);
            // Uses the same numbering as getPlatform: 0 QQ, 1 WeChat, 2 Sina Weibo.
            iJsonObject.put("loginType", uLoginType);
            StringEntity iStringEntity = new StringEntity(iJsonObject.toString(), ContentType.APPLICATION_JSON);
            Logger.e("---------------------" + iJsonObject.toString());
            AsynHttpUtil.post(activity, userInfoUrl, iStringEntity,
                    "application/json", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.e("=====================LoginHelper uploadInfo success!!!!" + response.toString());
                            // A null result from getSuccessJson means the response was not usable
                            // as a success and is reported below as a failed login.
                            JSONObject dataJsonObject = CommonJson.instance(activity).getSuccessJson(response.toString());
                            if (dataJsonObject != null) {
                                try {
                                    // Saved under USER_LIVE_STATUS; refreshServerUserInfo later
                                    // overwrites this same key.
                                    int mUserLiveStatus = JsonPacket.getInt("reportStatus", dataJsonObject);
                                    SPUtils.put(activity, "USER_LIVE_STATUS", mUserLiveStatus);

                                    int mUserId = JsonPacket.getInt("id", dataJsonObject);
                                    String mUserName = JsonPacket.getString("nickName", dataJsonObject);
                                    String mUserAvatar = JsonPacket.getString("headImgUrl", dataJsonObject);
                                    String mGUID = JsonPacket.getString("guid", dataJsonObject);
                                    int mLoginType = JsonPacket.getInt("loginType", dataJsonObject);

                                    // Marks the user logged in and stores the server's id, name,
                                    // avatar and GUID, which SPUtils.isLogin and other calls read
                                    // back later.
                                    SPUtils.put(activity, "USER_IS_LOGIN", true);
                                    SPUtils.put(activity, "ACCOUNT_ID", mUserId);
                                    // Names over 16 characters keep only the first 16, e.g. a
                                    // 20-character nickname keeps characters 0 to 15. The cut name
                                    // is also what goes to UserInfoManager.
                                    if (mUserName.length() > 16) {
                                        mUserName = mUserName.substring(0, 16);
                                        SPUtils.put(activity, "ACCOUNT_NAME", mUserName);
                                    } else {
                                        SPUtils.put(activity, "ACCOUNT_NAME", mUserName);
                                    }
                                    SPUtils.put(activity, "ACCOUNT_AVATAR", mUserAvatar);
                                    SPUtils.put(activity, "USER_GUID", mGUID);
                                    UserInfoManager.with(activity).putUserInfo(mUserName, mUserAvatar);
                                    if (iLoginListener != null) {
                                        // The listener hears of success before the device token
                                        // push starts, so the push result never affects the login
                                        // outcome.
                                        iLoginListener.onIsLoginSuccess(true, "登录成功");
                                    }

                                    //推送友盟device_token
                                    pushUmengDeviceToken(activity);
                                } catch (Exception e) {
                                    // Any exception while reading or saving the fields is reported
                                    // as a failed login.
                                    e.printStackTrace();
                                    Logger.e("LoginDialogActivity----uploadInfo-----e==" + e.toString());
                                    if (iLoginListener != null) {
                                        iLoginListener.onIsLoginSuccess(false, "登录失败");
                                    }
                                }
                            } else {
                                if (iLoginListener != null) {
                                    iLoginListener.onIsLoginSuccess(false, "登录失败");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // A failed HTTP request for the profile step is reported with its own
                            // message, distinct from the token step's failure text.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Logger.e("=====================retryQuestToken uploadToken failed!!!!" + throwable.toString());
                            if (iLoginListener != null) {
                                iLoginListener.onIsLoginSuccess(false, "上传用户信息失败");
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送友盟device_token
     *
     * @param context
     */
    public void pushUmengDeviceToken(final Context context) {
        // IS_PUSH_UMENGINFO_SUCCESS is written only by the two-argument overload's success
        // handler, so once a push has succeeded later calls just log and return.
        final boolean isPushSuccess = (boolean) SPUtils.get(context, "IS_PUSH_UMENGINFO_SUCCESS", false);
        if (isPushSuccess) {
            Logger.e("该用户已经push过了友盟device_token.");
        } else {
            // Nothing is sent unless logged in and online; in that case nothing is logged either.
            if (SPUtils.isLogin(context) && NetUtils.isConnected(context)) {
                // A one-element array lets the anonymous listener below assign the token, since
                // captured locals must be final.
                final String[] accessToken = {""};
                // A still-valid platform token is used directly; otherwise the token is refreshed
                // first and the push happens only if a non-empty token comes back.
                if (LoginHelper.getInstance().loginTokenIsValid(context)) {
                    Platform plat = LoginHelper.getInstance().getPlatform(context);
                    if (plat != null) {
                        accessToken[0] = plat.getDb().getToken();
                        pushUmengDeviceToken(context, accessToken[0]);
                    } else {
                        Logger.e("LoginHelper----refreshServerUserInfo--token有效--plat == null");
                    }
                } else {
                    LoginHelper.getInstance().rerequestTokenValue(context, new IRefreshTokenListener() {
                        @Override
                        public void onTokenChange(String mToken) {
                            // An empty token means the refresh failed or was not possible for this
                            // login type, so the push is skipped until a later call.
                            if (!StringUtils.isNullEmpty(mToken)) {
                                accessToken[0] = mToken;
                                pushUmengDeviceToken(context, accessToken[0]);
                                Logger.e("LoginHelper----refreshServerUserInfo-----token无效---accessToken refreshed");
                            } else {
                                Logger.e("LoginHelper----refreshServerUserInfo--------请求失败");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 推送友盟device_token
     *
     * @param context
     */
    public void pushUmengDeviceToken(final Context context, String accessToken) {
        // The device token comes from the application object. The access token is the last path
        // segment, and the device token and a fixed android device type go in the query string.
        String device_token = MyApplication.getInstance().getUmengDeviceToken();
        String url = "user/registerbyumeng/";
        String requestUrl = "https://backend.example/entertainmentremit/app/v1.1.0/"
                + url + accessToken
                + "?deviceToken=" + device_token + "&deviceType=android";
        Logger.e(device_token + "--------------------pushUmengDeviceToken");
        try {
            AsynHttpUtil.getClient().get(requestUrl, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.e("LoginHelper----pushUmengDeviceToken----response==" + response.toString());
                        JSONObject dataJsonObject = CommonJson.instance(context).getSuccessJson(response.toString());
                        // Only a success envelope marks the push as done. HTTP failures and
                        // non-success bodies leave the flag unset, so the next call to the
                        // one-argument overload sends it again.
                        if (dataJsonObject != null) {
                            SPUtils.put(context, "IS_PUSH_UMENGINFO_SUCCESS", true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // errorResponse is checked for null before logging, since the handler can
                        // report a failure without a JSON body.
                        if (errorResponse != null) {
                            Logger.e("******LoginHelper----pushUmengDeviceToken******", "------onFailure--" + errorResponse.toString());
                        }
                    }
                }
            );
        } catch (Exception e) {
            // Errors thrown while starting the request are only printed; the flag stays unset.
            e.printStackTrace();
        }
    }

    /**
     * 刷新服务器端存储的用户信息
     *
     * @param context
     */
    public void refreshServerUserInfo(final Context context) {
        // Chooses the token the same way as pushUmengDeviceToken(Context): the platform's token if
        // still valid, otherwise a refreshed one via rerequestTokenValue. Without a login or a
        // network it does nothing.
        if (SPUtils.isLogin(context) && NetUtils.isConnected(context)) {
            final String[] accessToken = {""};
            if (LoginHelper.getInstance().loginTokenIsValid(context)) {
                Platform plat = getPlatform(context);
                if (plat != null) {
                    accessToken[0] = plat.getDb().getToken();
                    refreshServerUserInfo(context, accessToken[0]);
                } else {
                    Logger.e("LoginHelper----refreshServerUserInfo--token有效--plat == null");
                }
            } else {
                LoginHelper.getInstance().rerequestTokenValue(context, new IRefreshTokenListener() {
                    @Override
                    public void onTokenChange(String mToken) {
                        // With an empty token the profile refresh is skipped and only logged.
                        if (!StringUtils.isNullEmpty(mToken)) {
                            accessToken[0] = mToken;
                            refreshServerUserInfo(context, accessToken[0]);
                            Logger.e("LoginHelper----refreshServerUserInfo-----token无效---accessToken refreshed");
                        } else {
                            Logger.e("LoginHelper----refreshServerUserInfo--------请求失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新服务器端存储的用户信息的参数传递具体操作
     *
     * @param context
     * @param accessToken
     */
    private void refreshServerUserInfo(final Context context, String accessToken) {
        // Fetches the profile the server stores for the token in the path and updates local
        // copies; it changes no login flags.
        String url = "user/getuser/";
        String requestUrl = "https://backend.example/entertainmentremit/app/v1.1.0/" + url + accessToken;
        Logger.e("--------------------refreshServerUserInfo request");
        try {
            AsynHttpUtil.getClient().get(requestUrl, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.e("LoginHelper----refreshServerUserInfo----response==" + response.toString());
                        JSONObject dataJsonObject = CommonJson.instance(context).getSuccessJson(response.toString());
                        if (dataJsonObject != null) {
                            try {
                                // Reads reportStatus with getIntZero, not the getInt used in
                                // uploadInfo, and overwrites the USER_LIVE_STATUS value saved at
                                // login.
                                int mUserLiveStatus = JsonPacket.getIntZero("reportStatus", dataJsonObject);
                                SPUtils.put(context, "USER_LIVE_STATUS", mUserLiveStatus);

                                String userName = JsonPacket.getString("nickName", dataJsonObject);
                                String avatarUrl = JsonPacket.getString("headImgUrl", dataJsonObject);
                                // Name and avatar go only to UserInfoManager. The ACCOUNT_NAME and
                                // ACCOUNT_AVATAR preferences written at login are not updated
                                // here, and no 16-character cut is applied.
                                UserInfoManager.with(context).putUserInfo(userName, avatarUrl);
                            } catch (Exception e) {
                                // Parse errors are only printed, so local data stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if (errorResponse != null) {
                            Logger.e("******LoginHelper----refreshServerUserInfo******", "------onFailure--" + errorResponse.toString());
                        }
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用deviceToken注册终端用户
     *
     * @param context     请求时Http Method选择GET
     * @param deviceToken
     */
    public void registerUserWithDeviceToken(final Context context, String deviceToken) {
        // Registers the device itself without needing a login, passing the device token as the
        // deviceNumber query value on a different API version path than the other backend calls.
        String url = "user/equipment?deviceNumber=";
        String requestUrl = "https://backend.example/entertainmentremit/app/v1.1.1/" + url + deviceToken;
        Logger.e("--------------------LoginHelper registerUserWithDeviceToken url = " + requestUrl);
        try {
            AsynHttpUtil.getClient().get(requestUrl, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    JSONObject dataJsonObject = CommonJson.instance(context).getSuccessJson(response.toString());
                    if (dataJsonObject != null) {
                        try {
                            // The registered flag is written before id and GUID are read, so it
                            // stays true even if reading them throws.
                            SPUtils.put(context, "USER_DEVICE_TOKEN_IS_REGISTER", true);

                            int userId = JsonPacket.getInt("id", dataJsonObject);//用户Id
                            String userGUID = JsonPacket.getStringNull("guid", dataJsonObject);
                            // Device-level id and GUID go under DEVICE_* keys, separate from the
                            // ACCOUNT_ID and USER_GUID of a logged-in user.
                            SPUtils.put(context, "DEVICE_USER_ID", userId);
                            SPUtils.put(context, "DEVICE_USER_GUID", userGUID);
                            Logger.e("------------LoginHelper registerUserWithDeviceToken success userId = " + userId + ",guid = " + userGUID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Failures change nothing, so the registered flag stays as it was.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************公共方法起点**********************************/
    public void checkLoginIsValid(Activity context) {
        //1.检测是否登录
        boolean isLogin = SPUtils.isLogin(context);
        // Only logged-in users are checked. An invalid token starts a refresh with no listener, so
        // the only effects are inside rerequestTokenValue: logout for type 0, a stored refreshed
        // token for type 1.
        if (isLogin) {
            //2.登录，检测登录授权是否有效
            boolean isValid = loginTokenIsValid(context);
            if (!isValid) {
                rerequestTokenValue(context, null);
            }
        }
    }

    /**
     * tencent::还有效
     *
     * @return
     */
    public boolean loginTokenIsValid(Context context) {
        // True only for a logged-in user whose stored login type maps to a platform whose token
        // isValid reports as valid. Not logged in, no platform, or an invalid token all give
        // false.
        boolean isValid = false;
        if (SPUtils.isLogin(context)) {
            Platform plat = getPlatform(context);
            if (plat == null) {
                Logger.e("LoginHelper--------loginTokenIsValid------------登录已失效");
            } else {
                isValid = plat.isValid();
                if (isValid) {
                    Logger.e("LoginHelper--------loginTokenIsValid------------登录还有效");
                } else {
                    Logger.e("LoginHelper--------loginTokenIsValid------------登录已失效");
                }
            }
        }
        return isValid;
    }

    /**
     * tencent::已失效需要重新请求token值
     *
     * @param context
     * @param listener
     */
    public void rerequestTokenValue(Context context, IRefreshTokenListener listener) {
        // Every early exit reports an empty token, so a caller waiting on the listener still gets
        // an answer.
        boolean isLogin = SPUtils.isLogin(context);
        if (!isLogin) {
            if (listener != null) {
                listener.onTokenChange("");
            }
            return;
        }
        if (!NetUtils.isConnected(context)) {
            if (listener != null) {
                listener.onTokenChange("");
            }
            return;
        }
        Platform plat = getPlatform(context);
        if (plat != null) {
            // Type 0 cannot be refreshed here, so the local session is cleared and the user must
            // log in again. Type 1 uses the stored WeChat refresh token. Type 2 and any other
            // value just report an empty token.
            int mLoginType = SPUtils.getLoginType(context);
            if (mLoginType == 0) {
                //登出后重新登录获取
                SPUtils.logout(context);
                if (listener != null) {
                    listener.onTokenChange("");
                }
            } else if (mLoginType == 1) {
                //wechat----使用refresh_token刷新access token
                retryQuestToken(context, plat, listener);
            } else if (listener != null) {
                listener.onTokenChange("");
            }
        } else {
            // A null platform means the stored type matched none of the three; it is reported as
            // an empty token.
            Logger.e("LoginHelper--------rerequestTokenValue----error plat==null!");
            if (listener != null) {
                listener.onTokenChange("");
            }
        }
    }

    /**
     * 获取登录token值
     *
     * @return
     */
    public String getAccessTokenValue(Activity context) {
        // Returns the token stored on the platform even when it is no longer valid. In that case a
        // refresh with no listener is started, so a new token is only seen on a later call. A null
        // context or null platform gives an empty string.
        String tValue = "";
        if (context == null) {
            return tValue;
        }
        Platform plat = LoginHelper.getInstance().getPlatform(context);
        if (plat != null) {
            tValue = plat.getDb().getToken();
            boolean isValid = plat.isValid();
            if (!isValid) {
                rerequestTokenValue(context, null);
            }
        }
        return tValue;
    }

    /**
     * 获取登录分享用的接口值
     *
     * @return
     */
    public String getUrlAccessToken(Context context) {
        // Builds a fragment to append to an existing query string, e.g. token abc gives
        // &accessToken=abc. An invalid token or missing platform gives an empty string, so the URL
        // stays unchanged, and no refresh is attempted.
        Platform plat = LoginHelper.getInstance().getPlatform(context);
        String tValue = "";
        if (plat != null) {
            boolean isValid = plat.isValid();
            if (isValid) {
                String accessToken = plat.getDb().getToken();
                tValue = "&accessToken=" + accessToken;
            }
        } else {
            Logger.e("LoginHelper--------getUrlAccessToken----error plat==null!");
        }
        return tValue;
    }

    /********************************公共方法终点**********************************/

    /********************************微信登录取值start**********************************/

    /**
     * 使用refresh_token刷新微信access token
     *
     * @param context
     * @param plat
     * @param listener
     */
    private void retryQuestToken(final Context context, final Platform plat, final IRefreshTokenListener listener) {
        // Without a stored refresh token nothing can be renewed, so the session is cleared and an
        // empty token reported.
        String refreshToken = (String) SPUtils.get(context, "WECHAT_REFRESH_TOKEN_VALUE", "");
        if (StringUtils.isNullEmpty(refreshToken)) {
            SPUtils.logout(context);
            if (listener != null) {
                listener.onTokenChange("");
            }
            return;
        }
        // Calls WeChat's OAuth refresh endpoint with the refresh token as the grant. The
        // access_token and openid in the reply feed uploadToken.
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID" +
                "&grant_type=refresh_token&refresh_token=" + refreshToken;
        AsynHttpUtil.get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        String access_token = JsonPacket.getString("access_token", response);
                        Logger.e("----retryQuestToken-----");
                        if (!StringUtils.isNullEmpty(access_token)) {
                            //此处的失效时间固定为3个月
                            int expiresIn = 60 * 60 * 24 * 90;
                            String openId = JsonPacket.getString("openid", response);
                            uploadToken(context, plat, access_token, expiresIn, openId, listener);
                        } else {
                            //获取错误
                            SPUtils.logout(context);
                            if (listener != null) {
                                listener.onTokenChange("");
                            }
                            Intent intent = new Intent(context, LoginDialogActivity.class);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed; in this case the listener is not called.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (errorResponse != null) {
                        Logger.e("******retryQuestToken==" + errorResponse.toString());
                    }
                    // A network failure reports an empty token but, unlike a refused refresh,
                    // keeps the session.
                    if (listener != null) {
                        listener.onTokenChange("");
                    }
                }
            }
        );
    }

    /**
     * [手机app注册]上报access token, openId
     * 1.POST: user/addorupdateusertoken
     *
     * @param context
     * @param plat
     * @param access_token
     * @param expiresIn
     * @param openId
     */
    private void uploadToken(Context context, final Platform plat, final String access_token, final int expiresIn, String openId,
                             final IRefreshTokenListener listener) {
        // Without a network the new token is not stored on the platform, and the listener gets an
        // empty token.
        if (!NetUtils.isConnected(context)) {
            if (listener != null) {
                listener.onTokenChange("");
            }
            return;
        }
        try {
            String url = "user/addorupdateusertoken";
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("openId", openId);
            mJsonObject.put("accessToken", access_token);
            mJsonObject.put("expiresIn", expiresIn);
            // Unlike uploadTokenAndInfo, the entity is built from the string alone, which can
            // throw the UnsupportedEncodingException caught below.
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString());
            String mRequstUrl = "https://backend.example/entertainmentremit/app/v1.1.0/" + url;
            AsynHttpUtil.post(context, mRequstUrl, mStringEntity, "application/json;charset=UTF-8", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.e("=====================retryQuestToken uploadToken success!!!!" + response.toString());
                        // The platform's stored token and lifetime are replaced only after the
                        // backend accepted the new token, so later getToken calls on this Platform
                        // return the refreshed value.
                        plat.getDb().putToken(access_token);
                        plat.getDb().putExpiresIn(expiresIn);
                        if (listener != null) {
                            // The listener receives the exact token just stored, so callers can
                            // use it at once without reading the platform again.
                            listener.onTokenChange(access_token);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Logger.e("=====================retryQuestToken uploadToken failed!!!!" + throwable.toString());
                        if (listener != null) {
                            listener.onTokenChange("");
                        }
                    }
                }
            );
        } catch (JSONException e) {
            // Build errors are only printed; the listener is not called on these paths.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /********************************微信登录取值end**********************************/

    public void userAccountLogout(Context context) {
        // Removes the platform account for type 0 or 1 only when its token is still valid. Type 2
        // and other values are left untouched, and the SPUtils login state is not cleared here.
        int mLoginType = SPUtils.getLoginType(context);
        switch (mLoginType) {
            case 0:
                {
                    Platform qq = getPlatform(context);
                    // The Platform comes from getPlatform, so this is the same cached object the
                    // rest of the class uses.
                    if (qq.isValid()) {
                        qq.removeAccount();
                    }
                }
                break;
            case 1:
                {
                    Platform wechat = getPlatform(context);
                    if (wechat.isValid()) {
                        wechat.removeAccount();
                    }
                }
        }
    }
}
