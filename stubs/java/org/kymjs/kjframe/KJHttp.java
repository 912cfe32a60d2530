// Stand-in for the KJFrame library (org.kymjs.kjframe, not served by any registry): runs each
// request as an HTTP GET with HttpURLConnection on a background thread and delivers the answer
// bytes (or the failure) to the request's HttpCallBack on the main thread. Nothing is cached.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each call is recorded in mCalls so cancelAll can flag it. A flagged call still finishes its
 * network work, then drops itself from the list on the main thread and skips the callback. A
 * non-2xx status reaches onFailure with that status and its message, an IOException with -1, and
 * onFinish follows either. All instances share one pool of four daemon threads.
 */
public class KJHttp {

    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "KJHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<Call> mCalls = new ArrayList<Call>();

    public void doRequest(Request<?> request) {
        HttpCallBack callBack = request.getCallback();
        if (callBack != null) {
            callBack.onPreStart();
        }
        Call call = new Call(request);
        synchronized (mCalls) {
            mCalls.add(call);
        }
        EXECUTOR.execute(call);
    }

    /**
     * Requests still running deliver nothing any more.
     */
    public void cancelAll() {
        synchronized (mCalls) {
            for (Call call : mCalls) {
                call.canceled = true;
            }
            mCalls.clear();
        }
    }

    /**
     * Nothing is cached, so there is nothing to remove.
     */
    public void cleanCache() {
    }

    private class Call implements Runnable {
        private final Request<?> request;
        volatile boolean canceled = false;

        Call(Request<?> request) {
            this.request = request;
        }

        @Override
        public void run() {
            byte[] body = null;
            int errorNo = -1;
            String errorMsg = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    body = readAll(conn.getInputStream());
                } else {
                    errorNo = code;
                    errorMsg = conn.getResponseMessage();
                }
            } catch (IOException e) {
                errorMsg = e.toString();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            deliver(body, errorNo, errorMsg);
        }

        private void deliver(final byte[] body, final int errorNo, final String errorMsg) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCalls) {
                        mCalls.remove(Call.this);
                    }
                    HttpCallBack callBack = request.getCallback();
                    if (canceled || callBack == null) {
                        return;
                    }
                    if (body != null) {
                        callBack.onSuccess(body);
                    } else {
                        callBack.onFailure(errorNo, errorMsg);
                    }
                    callBack.onFinish();
                }
            });
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
