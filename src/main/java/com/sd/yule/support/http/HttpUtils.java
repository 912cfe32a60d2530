/*
 * Runs a blocking GET over HttpURLConnection and returns the body decoded as UTF-8. A status other
 * than 200 or any I/O error is logged and gives null. An opened connection is disconnected in the
 * finally block on every path.
 */
package com.sd.yule.support.http;

import com.sd.yule.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步网络请求，需在子线程调用
 */
public class HttpUtils {
    /**
     * 10,000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * GET请求，返回响应内容，失败时返回null
     */
    public static String executeGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            // Any status other than 200, including other 2xx codes, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("HttpUtils executeGet code = " + conn.getResponseCode() + ", url = " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            Logger.e("HttpUtils executeGet failed: " + e.toString() + ", url = " + url);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
