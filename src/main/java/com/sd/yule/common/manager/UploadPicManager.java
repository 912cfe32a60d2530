/*
 * Singleton that compresses a Bitmap to JPEG, posts the raw bytes to one upload endpoint and
 * reports the outcome through CommonRqInterface. Every path ends in exactly one callBackFailed or
 * callBackSuccess call: a null bitmap fails at once, before any request. A reply counts as a
 * success only when it carries a code of 0 and a non-empty data.url.
 */
package com.sd.yule.common.manager;

import android.graphics.Bitmap;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.sd.yule.common.appinterface.CommonRqInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.support.http.AsynHttpUtil;
import com.sd.yule.support.http.json.JsonPacket;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 图片上传：JPEG压缩后上传到图片服务器，成功后在主线程回调图片地址（String）
 */
public class UploadPicManager {
    private static final String UPLOAD_IMAGE_URL = "https://media-api.example/entertainmentremit/app/v1.1.0/upload/image";
    private static UploadPicManager mInstance;

    private UploadPicManager() {
    }

    /**
     * Synchronized, so two threads calling at once can't create two instances.
     */
    public static synchronized UploadPicManager getInstance() {
        if (mInstance == null) {
            mInstance = new UploadPicManager();
        }
        return mInstance;
    }

    public void uploadImage(Bitmap bitmap, final CommonRqInterface callBack) {
        // Fails synchronously on the caller's thread, unlike every other outcome, which arrives
        // through the HTTP handler.
        if (bitmap == null) {
            callBack.callBackFailed();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 90 on Android's 0 to 100 scale, written fully into memory before the
        // request starts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The body is the raw JPEG bytes with an image/jpeg content type, not a multipart form.
        // The context argument is null.
        AsynHttpUtil.post(null, UPLOAD_IMAGE_URL, new ByteArrayEntity(out.toByteArray()), "image/jpeg",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        String url = null;
                        // Any exception here, such as a missing data object, leaves url as null,
                        // so the reply is treated as a failure below instead of crashing.
                        try {
                            // Any code other than 0 skips reading data, and the upload is reported
                            // as failed.
                            if (JsonPacket.getInt("code", response) == 0) {
                                url = JsonPacket.getStringNull("url", response.getJSONObject("data"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both null and empty text count as failure, so callBackSuccess always
                        // receives a non-empty address.
                        if (StringUtils.isNullEmpty(url)) {
                            callBack.callBackFailed();
                        } else {
                            callBack.callBackSuccess(url);
                        }
                    }

                    // This overload runs when the error reply parsed as JSON. The next one runs
                    // when it was plain text or unparsable. Both report plain failure with no
                    // detail.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Logger.e("UploadPicManager uploadImage failed: " + throwable);
                        callBack.callBackFailed();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Logger.e("UploadPicManager uploadImage failed: " + throwable);
                        callBack.callBackFailed();
                    }
                });
    }
}
