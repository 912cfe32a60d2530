package com.sd.yule.common.photosgallery;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;

/**
 * 取图片原始字节的请求（GIF 和普通图片都可），交给 KJHttp.doRequest 执行，
 * 结果以 byte[] 在主线程交给 HttpCallBack.onSuccess
 */
public class GifRequest extends Request<byte[]> {

    public GifRequest(String url, HttpCallBack callback) {
        super(url, callback);
    }
}
