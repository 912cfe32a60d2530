/*
 * Adds shared request and UI helpers on top of BaseFrgActivity: token-aware request sending, two
 * kinds of loading overlay, report and comment submission, and a popup of actions for a comment.
 * hasTokenRequest is the common path. The report helper and the film, teleplay and variety comment
 * helpers each build a JSON StringEntity and pass it there. hasTokenRequest gets a token from
 * LoginHelper, or asks for a new one, and then calls the inherited requestData methods. The
 * progressHUD and loadingHUD fields each hold only the most recently shown overlay, so every show
 * call should be paired with a dismiss call. showPop leads to showReportWindowPop, which leads to
 * reportAdd.
 */
package com.sd.yule.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.sd.yule.R;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.CustomPopupWindow;
import com.sd.yule.common.widget.dialog.ActionSheetDialog;
import com.sd.yule.common.widget.dialog.ProgressHUD;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.ui.activity.LoginDialogActivity;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：Activity基类
 */
public class BaseFragmentActivity extends BaseFrgActivity {
    /**
     * These redeclare the constants of BaseFrgActivity with the same values, so code in this class
     * and its subclasses uses these copies.
     */
    public final static int SUCCESS = 1, FAILED = 0, NONETWORK = 4;

    /**
     * Overlay created by showLoadingHUD. Each call replaces it, so closeLoadingHUD only closes the
     * latest one.
     */
    private SVProgressHUD loadingHUD;
    /**
     * Overlay created by showLoading and closed by the dismissLoading overloads. Each showLoading
     * replaces the reference, so an earlier overlay still on screen can no longer be dismissed
     * through this field.
     */
    private ProgressHUD progressHUD;
    /**
     * Holds the popup built by showPop so its button listeners can dismiss it.
     */
    private CustomPopupWindow mPopupWindow;

    /**
     * Hides the inherited handler field. The switch has no cases, so every message goes straight
     * to the default Handler handling.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * These overloads pass an empty suffix and, unless told otherwise, no loading overlay, then
     * delegate to the five-argument form.
     */
    public void hasTokenRequest(final String url, String requestId, StringEntity
            stringEntity) {
        hasTokenRequest(url, "", requestId, stringEntity, false);
    }

    public void hasTokenRequest(final String url, String requestId, StringEntity
            stringEntity, boolean isShowLoading) {
        hasTokenRequest(url, "", requestId, stringEntity, isShowLoading);
    }

    public void hasTokenRequest(final String url, String suffix, String requestId, StringEntity
            stringEntity) {
        hasTokenRequest(url, suffix, requestId, stringEntity, false);
    }

    /**
     * 判断是否携带Token（令牌发送请求）
     */
    public void hasTokenRequest(final String url, String urlSuffix, final String requestId, StringEntity
            stringEntity, boolean isShowLoading) {
        // Sends to url + token + urlSuffix; for example, url "a/", token "t" and suffix "?p=1"
        // give "a/t?p=1". With no usable token it sends to url + urlSuffix. A null stringEntity
        // makes an uncached GET through requestData; otherwise the entity is POSTed. The overlay
        // is shown before the token check and nothing here dismisses it, so the response handling
        // must call dismissLoading.
        if (isShowLoading) showLoading();

        // A one-element array lets the anonymous listener below write the token, because captured
        // locals must be effectively final.
        final String[] accessToken = {""};
        // With a valid stored login the token is read synchronously from the platform database.
        // Otherwise a refresh is requested and the send waits for its callback.
        if (LoginHelper.getInstance().loginTokenIsValid(this)) {
            Platform plat = LoginHelper.getInstance().getPlatform(this);
            if (plat != null) {
                accessToken[0] = plat.getDb().getToken();
                if (stringEntity == null) {
                    requestData(url + accessToken[0] + urlSuffix, requestId, false);
                } else {
                    requestData(url + accessToken[0] + urlSuffix, stringEntity, requestId);
                }
                Logger.e("BaseFragmentActivity----hasTokenRequet--token有效" + "--url===" + url + urlSuffix);
            } else {
                // When no platform is stored, the request still goes out, only without a token in
                // the URL.
                if (stringEntity == null) {
                    requestData(url + urlSuffix, requestId, false);
                } else {
                    requestData(url + urlSuffix, stringEntity, requestId);
                }
                Logger.e("BaseFragmentActivity----hasTokenRequet--token无效" + "--plat==null");
            }

        } else {
            // The request is sent only inside onTokenChange, so it goes out after the refresh
            // answers rather than during this call. If the listener is never invoked, nothing is
            // sent.
            LoginHelper.getInstance().rerequestTokenValue(this, new LoginHelper.IRefreshTokenListener() {
                @Override
                public void onTokenChange(String mToken) {
                    if (!StringUtils.isNullEmpty(mToken)) {
                        accessToken[0] = mToken;
                        if (stringEntity == null) {
                            requestData(url + accessToken[0] + urlSuffix, requestId, false);
                        } else {

                            requestData(url + accessToken[0] + urlSuffix, stringEntity, requestId);
                        }
                        Logger.e("BaseFragmentActivity----hasTokenRequet--token无效" + "---url===" + url
                                + urlSuffix);
                    } else {
                        // A null or empty refreshed token falls back to sending without a token
                        // rather than dropping the request.
                        if (stringEntity == null) {
                            requestData(url + urlSuffix, requestId, false);
                        } else {
                            requestData(url + urlSuffix, stringEntity, requestId);
                        }
                        Logger.e("BaseFragemntActivity----requestToken-----请求失败");
                    }
                }
            });
        }
    }

    public void showLoading() {
        // Uses the default message and no dismiss listener.
        showLoading("正在发送...", null);
    }

    public void showLoading(String text, ProgressHUD.OnDialogDismiss onDialogDismiss) {
        // A new overlay is built on each call. The spinner is hidden, so only the message shows.
        progressHUD = new ProgressHUD(this);
        progressHUD.setMessage(text);
        progressHUD.setSpinnerInvisible();
        if (onDialogDismiss != null) {
            progressHUD.setOnDialogDismiss(onDialogDismiss);
        }
        progressHUD.show();
    }


    public void dismissLoading(boolean isSuccess) {
        dismissLoading(isSuccess, null);
    }

    public void dismissLoading(boolean isSuccess, String text) {
        dismissLoading(isSuccess, text, 0);
    }

    public void dismissLoading(boolean isSuccess, String text, int durationTime) {
        // Returns at once if no overlay exists or it is already hidden, so a second call has no
        // effect.
        if (progressHUD == null || !progressHUD.isShowing()) return;

        // A null or empty text selects the default success or failure label. In both branches
        // isSuccess selects the matching icon. durationTime goes through to dismissWithImage and
        // is 0 when a shorter overload is used.
        if (StringUtils.isNullEmpty(text)) {
            if (isSuccess)
                progressHUD.dismissWithImage("发送成功",
                        R.drawable.ic_svstatus_success_white, durationTime);
            else
                progressHUD.dismissWithImage("发送失败",
                        R.drawable.ic_svstatus_failed_white, durationTime);
        } else {
            if (isSuccess)
                progressHUD.dismissWithImage(text,
                        R.drawable.ic_svstatus_success_white, durationTime);
            else
                progressHUD.dismissWithImage(text,
                        R.drawable.ic_svstatus_failed_white, durationTime);
        }
    }

    public void dismissLoading() {
        // Plain dismissal with no result image.
        if (progressHUD == null || !progressHUD.isShowing()) return;
        progressHUD.dismiss();
    }

    /**
     * 长评举报理由PopupWindow
     */
    public void showReportWindowPop(final int id, final int typeId) {

        // typeId 0 shows one set of reasons and any other value shows the second set. Coming from
        // showPop, typeId is 6 or type + 3, so the second set appears there unless type is -3.
        // Each item sends its own label as the report content.
        if (typeId == 0) {
            new ActionSheetDialog(BaseFragmentActivity.this).builder()
                    .setTitle("理由")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("与事实不符", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "与事实不符");
                        }
                    })
                    .addSheetItem("标题夸张", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "标题夸张");
                        }
                    })
                    .addSheetItem("色情低俗", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "色情低俗");
                        }
                    })
                    .addSheetItem("人身攻击或侵犯他人隐私", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "人身攻击或侵犯他人隐私");
                        }
                    })
                    .addSheetItem("其他", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "其他");
                        }
                    }).show();
        } else {
            new ActionSheetDialog(BaseFragmentActivity.this).builder()
                    .setTitle("理由")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("人身攻击谩骂", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "人身攻击谩骂");
                        }
                    })
                    .addSheetItem("色情低俗", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "色情低俗");
                        }
                    })
                    .addSheetItem("营销诈骗", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "营销诈骗");
                        }
                    }).addSheetItem("其他理由", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            reportAdd(id, typeId, "其他理由");
                        }
                    }).show();
        }


    }

    private void reportAdd(int id, int typeId, String content) {

        JSONObject tJsonObject = new JSONObject();

        try {
            // When the user is not logged in, the login activity opens and nothing is sent. The
            // JSON is filled only for a logged-in user.
            if (!SPUtils.isLogin(BaseFragmentActivity.this)) {
                openActivity(LoginDialogActivity.class);
            } else {
                // ncrId carries the reported item's id, typeId the kind of item and reportContent
                // the chosen reason text.
                tJsonObject.put("ncrId", id);
                tJsonObject.put("typeId", typeId);
                tJsonObject.put("reportContent", content);
                StringEntity mStringEntity = new StringEntity(tJsonObject.toString(), ContentType.APPLICATION_JSON);

                Logger.e("report_info ==== id = " + id + ",typeId = " + typeId
                        + ",content = " + content);
                // Sent with no suffix and no overlay. The reply arrives through the callbacks
                // tagged REPORT_ADD_REQUEST.
                hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/reports/addReport/", "REPORT_ADD_REQUEST",
                        mStringEntity);

                // The toast depends on connectivity at this moment, not on the server reply, which
                // has not arrived yet because the request is asynchronous.
                if (NetUtils.isConnected(BaseFragmentActivity.this)) {
                    AppToast.showCustomToast(BaseFragmentActivity.this,
                            UIUtils.getDrawable(R.drawable.ic_svstatus_success_white),
                            "举报成功");
                } else {
                    AppToast.showCustomToast(BaseFragmentActivity.this,
                            UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_unusable));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示ToastLoading
     */
    public void showLoadingHUD(String text) {
        // Uses a black mask by default.
        showLoadingHUD(text, SVProgressHUD.SVProgressHUDMaskType.Black);
    }

    /**
     * 显示ToastLoading
     */
    public void showLoadingHUD(String text, SVProgressHUD.SVProgressHUDMaskType maskType) {
        // Creates a new SVProgressHUD on each call; the field keeps the latest one.
        loadingHUD = new SVProgressHUD(this);
        loadingHUD.showWithStatus(text, maskType);
    }

    /**
     * 关闭ToastLoading
     */
    public void closeLoadingHUD() {
        // The null and showing checks mean repeated calls have no effect.
        if (loadingHUD != null && loadingHUD.isShowing()) {
            loadingHUD.dismiss();
        }
    }

    /**
     * 在电影详情页点击发送评论，喜欢，不喜欢等操作时调用
     *
     * @param id          电影的id
     * @param requestCode 操作码
     * @param mContent    请求内容
     * @param likeStatus  喜欢状态
     */
    public void filmPostMyComment(int id, String requestCode, String mContent, String likeStatus) {
        // mContent is added only when non-empty, and likeorNot only for "0" or "1". A call can
        // therefore send a comment, a like state, both, or just the id. likeStatus must be
        // non-null because equals is called on it. requestCode becomes the request identity that
        // the callbacks see.
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("moviesId", id);

            if (!StringUtils.isNullEmpty(mContent)) {
                mJsonObject.put("commentContent", mContent);
            }
            // Any other value, such as "" or "2", leaves likeorNot out.
            if (likeStatus.equals("0") || likeStatus.equals("1")) {
                mJsonObject.put("likeorNot", likeStatus);
            }
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/movies/moviescommentsbyuser/", requestCode,
                    mStringEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在电视剧页点击发送评论，喜欢，不喜欢等操作时调用
     *
     * @param id          电视剧的id
     * @param requestCode 操作码
     * @param mContent    请求内容
     * @param likeStatus  喜欢状态
     */
    public void teleplayPostMyComment(int id, String requestCode, String mContent, String likeStatus) {
        // Same steps as the film version, but keyed by playId and sent to the teleplay endpoint.
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("playId", id);

            if (!StringUtils.isNullEmpty(mContent)) {
                mJsonObject.put("commentContent", mContent);
            }
            if (likeStatus.equals("0") || likeStatus.equals("1")) {
                mJsonObject.put("likeorNot", likeStatus);
            }
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/teleplay/commentsbyuser/", requestCode,
                    mStringEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在综艺栏目页点击发送评论，喜欢，不喜欢等操作时调用
     *
     * @param id          综艺的id
     * @param requestCode 操作码
     * @param mContent    请求内容
     * @param likeStatus  喜欢状态
     */
    public void varietyPostMyComment(int id, String requestCode, String mContent, String likeStatus) {
        // Same steps again, keyed by varietyId and sent to the variety endpoint.
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("varietyId", id);

            if (!StringUtils.isNullEmpty(mContent)) {
                mJsonObject.put("commentContent", mContent);
            }
            if (likeStatus.equals("0") || likeStatus.equals("1")) {
                mJsonObject.put("likeorNot", likeStatus);
            }
            StringEntity mStringEntity = new StringEntity(mJsonObject.toString(), ContentType.APPLICATION_JSON);
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/varietys/addVarietyComents/", requestCode,
                    mStringEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 适用长评列表的PopupWindow
     */
    public void showPop(View view, final int type, final String mContent, int userId, final int commentId) {

        mPopupWindow = new CustomPopupWindow(this, R.layout.ht_comments_pop);

        int width = mPopupWindow.getWidth();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // xoff is measured from the anchor's left edge, so the popup is centred on screen when the
        // anchor starts at x = 0. For example, a 1080 px screen and a 600 px popup give xoff 240.
        int xoff = (screenWidth - width) / 2;

        // The negative y offset lifts the popup by its own height plus half the anchor's height,
        // so its bottom edge lands at the anchor's vertical middle. For example, a popup 120 high
        // and an anchor 200 high give yoff 220.
        int yoff = mPopupWindow.getHeight() + view.getHeight() / 2;
        mPopupWindow.showAsDropDown(view, xoff, -yoff);


        View mView = mPopupWindow.getView();
        Button mReply = (Button) mView.findViewById(R.id.btn_reply);
        View line1 = mView.findViewById(R.id.long_comments_pop_line1);
        // The reply button and its divider are always hidden here.
        mReply.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);


        Button mReport = (Button) mView.findViewById(R.id.btn_report);
        View line2 = mView.findViewById(R.id.long_comments_pop_line2);
        Button mCopy = (Button) mView.findViewById(R.id.btn_copy);
        // A comment by the current user gets no report option. Otherwise type 2 maps to typeId 6
        // and any other type to type + 3; for example, type 1 gives 4.
        if (userId == SPUtils.getUserID(this)) {
            mReport.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            mReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 2) {
                        showReportWindowPop(commentId, 6);
                    } else {
                        showReportWindowPop(commentId, type + 3);
                    }
                    // Closes this popup once the report action sheet is open.
                    if (mPopupWindow != null) mPopupWindow.dismiss();
                }
            });
        }


        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown before mContent is copied through ToolForGe, then the popup
                // closes.
                AppToast.showCustomToast("复制成功!");
                ToolForGe.copy(mContent, BaseFragmentActivity.this);
                if (mPopupWindow != null) mPopupWindow.dismiss();
            }
        });
    }
}
