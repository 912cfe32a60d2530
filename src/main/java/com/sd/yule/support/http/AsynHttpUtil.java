/*
 * Exposes one lazily built AsyncHttpClient whose sendRequest override wraps every request. Each
 * request gets its own HTTP context layered over the shared one, and its response handler is
 * wrapped in MainThreadHandler. The wrapper reads the body into memory on the request thread, then
 * posts each library callback to the main looper in the order the library issues it. There the
 * original handler, switched to synchronous mode, does its parsing and callbacks at once. post and
 * get are static shortcuts onto the same client.
 */
package com.sd.yule.support.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.BufferedHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.URI;

/**
 * 全局共用的异步网络请求
 * <p/>
 * JsonHttpResponseHandler 在新线程里解析 JSON 再回到主线程，onFinish 会先于 onSuccess(JSONObject)。
 * 这里的客户端把每个回调按请求线程发出的顺序转到主线程，处理器以同步模式在主线程里直接解析，
 * 所以总是先 onSuccess / onFailure，再 onFinish。
 */
public class AsynHttpUtil {

    /**
     * Created on first use and shared by every caller.
     */
    private static AsyncHttpClient client;

    /**
     * synchronized so that two threads cannot each build a client.
     */
    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            // Overriding sendRequest covers every public request method, because they all end up
            // here.
            client = new AsyncHttpClient() {
                @Override
                protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                    String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    // 每个请求用自己的上下文（连接等属性不再在请求线程间共用），读不到的属性取自共用的上下文
                    return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                            new MainThreadHandler(responseHandler), context);
                }
            };
            // 调用方自己编码参数值（如昵称里的 &、#）；库的“先解码再编码”会把它们还原，故关掉
            client.setURLEncodingEnabled(false);
        }
        return client;
    }

    public static RequestHandle post(Context context, String url, HttpEntity entity, String contentType,
                                     ResponseHandlerInterface responseHandler) {
        // Shortcut onto the shared client, so the main-thread wrapping applies.
        return getClient().post(context, url, entity, contentType, responseHandler);
    }

    public static RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
        // Shortcut onto the shared client, so the main-thread wrapping applies.
        return getClient().get(url, responseHandler);
    }

    /**
     * 请求线程上的回调按顺序转到主线程，由同步模式的原处理器处理。响应体先在请求线程读完。
     */
    private static class MainThreadHandler implements ResponseHandlerInterface {
        private final ResponseHandlerInterface handler;
        /**
         * Each message posted here runs in order on the main thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        MainThreadHandler(ResponseHandlerInterface handler) {
            this.handler = handler;
            // In synchronous mode the handler processes each callback in the calling thread, which
            // is the main thread here, instead of handing it off again.
            handler.setUseSynchronousMode(true);
        }

        @Override
        public void sendResponseMessage(final HttpResponse response) throws IOException {
            if (response.getEntity() != null) {
                // Buffers the whole body while still on the request thread, so the main-thread
                // handler never reads from the network stream.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendResponseMessage(response);
                    } catch (IOException e) {
                        // A read error while the handler processes the buffered body is reported
                        // as a failure with status 0.
                        handler.sendFailureMessage(0, null, null, e);
                    }
                }
            });
        }

        @Override
        public void sendStartMessage() {
            // All sends post to the same queue, so start, response and finish keep the order in
            // which the library called them.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendStartMessage();
                }
            });
        }

        @Override
        public void sendFinishMessage() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendFinishMessage();
                }
            });
        }

        @Override
        public void sendProgressMessage(final long bytesWritten, final long bytesTotal) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendProgressMessage(bytesWritten, bytesTotal);
                }
            });
        }

        @Override
        public void sendCancelMessage() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendCancelMessage();
                }
            });
        }

        @Override
        public void sendSuccessMessage(final int statusCode, final Header[] headers, final byte[] responseBody) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendSuccessMessage(statusCode, headers, responseBody);
                }
            });
        }

        @Override
        public void sendFailureMessage(final int statusCode, final Header[] headers, final byte[] responseBody,
                                       final Throwable error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendFailureMessage(statusCode, headers, responseBody, error);
                }
            });
        }

        @Override
        public void sendRetryMessage(final int retryNo) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendRetryMessage(retryNo);
                }
            });
        }

        /**
         * Request URI and headers pass straight through, so the inner handler sees what the
         * library sets.
         */
        @Override
        public URI getRequestURI() {
            return handler.getRequestURI();
        }

        @Override
        public void setRequestURI(URI requestURI) {
            handler.setRequestURI(requestURI);
        }

        @Override
        public Header[] getRequestHeaders() {
            return handler.getRequestHeaders();
        }

        @Override
        public void setRequestHeaders(Header[] requestHeaders) {
            handler.setRequestHeaders(requestHeaders);
        }

        /**
         * 对请求线程来说是异步的处理器（回调都在主线程）。
         */
        @Override
        public boolean getUseSynchronousMode() {
            // Stays false whatever the setter is given; only the wrapped handler runs
            // synchronously.
            return false;
        }

        @Override
        public void setUseSynchronousMode(boolean useSynchronousMode) {
        }

        @Override
        public boolean getUsePoolThread() {
            return false;
        }

        @Override
        public void setUsePoolThread(boolean usePoolThread) {
        }

        @Override
        public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
            // Runs on the request thread, not posted, and passes the inner handler as the instance
            // so its hooks see themselves.
            handler.onPreProcessResponse(handler, response);
        }

        @Override
        public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
            handler.onPostProcessResponse(handler, response);
        }

        @Override
        public Object getTag() {
            // The tag lives on the inner handler.
            return handler.getTag();
        }

        @Override
        public void setTag(Object tag) {
            handler.setTag(tag);
        }
    }
}
