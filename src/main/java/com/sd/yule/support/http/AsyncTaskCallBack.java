/*
 * Runs GET and POST requests through the shared async HTTP client and reports each outcome to an
 * SNetworkInterface, keyed by a request identity the caller supplies. JSON responses are kept in
 * an ACache store. GET requests with the cache flag store successful responses under that
 * identity. GET paths fall back to the stored copy when offline or when the request fails, and
 * report that copy as a success. Overloads without a callback argument use the one set by
 * registerCallback, so it must be set before the request and cleared with unregisterCallback
 * afterwards; overloads with a callback argument use it directly. Handlers report success or
 * failure first, then a finished flag.
 */
package com.sd.yule.support.http;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.sd.yule.R;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.widget.toast.AppToast;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 异步访问回调<br>
 * <p/>
 * 请在网络请求开始的时候注册，在网络请求结束后解除
 */
public class AsyncTaskCallBack {
    /**
     * Every request started on the shared instance uses the same _callback field. Each GET handler
     * keeps its own proxyError and result.
     */
    private static AsyncTaskCallBack InterfaceCallBack = null;
    /**
     * Replaced by registerCallback and nulled by unregisterCallback. The network handlers read it
     * when each callback fires, not when the request starts.
     */
    private SNetworkInterface _callback;// 回调引用
    private boolean proxyError = false;
    /**
     * Created on the first getACache call and reused afterwards.
     */
    private ACache mCache;
    private String result = null;

    /**
     * 获得AsyncTaskCallBack 对象
     *
     * @return <b>AsyncTaskCallBack</b> 回调对象.
     */
    public static AsyncTaskCallBack getInstance() {
        // Creates the single instance on the first call; later calls return the same object.
        if (InterfaceCallBack == null) {
            InterfaceCallBack = new AsyncTaskCallBack();
        }
        return InterfaceCallBack;
    }

    /**
     * 首页具体的Get请求
     *
     * @param url             请求连接
     * @param requestIdentity 当前请求的标识
     */
    public void getRequest(boolean isLoadLoading, Context context, String url, final String requestIdentity, final boolean isCache) {
        // With isLoadLoading, a cached response is reported at once as success plus
        // finished(true), with no network call; only a cache miss goes on to the request. Without
        // the flag, the cache is not read first.
        if (isLoadLoading) {
            JSONObject jsonObject = read(context, requestIdentity);
            if (jsonObject != null) {
                // This path calls _callback without a null check, so a callback must already be
                // registered.
                _callback.callBackSuccess(jsonObject, requestIdentity);
                _callback.callBackFinished(true, requestIdentity);
            } else {
                getRequest(context, url, requestIdentity, isCache);
            }
        } else {
            getRequest(context, url, requestIdentity, isCache);
        }
    }

    /**
     * 首页具体的Get请求
     *
     * @param url             请求连接
     * @param requestIdentity 当前请求的标识
     */
    public void getRequest(final Context context, String url, final String requestIdentity, final boolean isCache) {
        // When offline, the cached copy stands in for the response. If it is found, the callback
        // gets success then finished(true); if it is missing, it gets failed then finished(false).
        if (!NetUtils.isConnected(context)) {
            JSONObject jsonObject = read(context, requestIdentity);
            if (jsonObject == null) {
                _callback.callBackFailed(requestIdentity);
                _callback.callBackFinished(false, requestIdentity);
            } else {
                _callback.callBackSuccess(jsonObject, requestIdentity);
                _callback.callBackFinished(true, requestIdentity);
            }
        } else {
            proxyError = false;
            result = null;
            // The library calls onSuccess or onFailure before onFinish, so onFinish reads the
            // result and proxyError that those set.
            AsynHttpUtil.getClient().get(url, new JsonHttpResponseHandler() {
                private boolean proxyError = false;
                private String result = null;

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.e("******AsynTaskCallBack******", "------onSuccess---" + (response.toString() == null) + "-----------requestIdentity=" + requestIdentity);
                    super.onSuccess(statusCode, headers, response);
                    // A non-null result is what onFinish counts as success.
                    result = response.toString();
                    if (_callback != null) {
                        _callback.callBackSuccess(response, requestIdentity);
                    }
                    // The response is written only when isCache is set, and it goes through the
                    // timed put in save.
                    if (isCache) {
                        save(context, requestIdentity, response.toString(), true);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (_callback == null) {
                        return;
                    }
                    // Worked cases: a success sets result, giving finished(true). A failure with a
                    // cached copy sets result to that copy's text and proxyError to false, also
                    // giving finished(true). A failure with no copy leaves proxyError true, giving
                    // finished(false).
                    if (!proxyError && result != null) {
                        _callback.callBackFinished(true, requestIdentity);
                    } else {
                        _callback.callBackFinished(false, requestIdentity);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (_callback == null) {
                        return;
                    }
                    // A failed request falls back to the cached copy under the same identity, and
                    // reports it through callBackSuccess as though the request had succeeded.
                    JSONObject jsonObject = read(context, requestIdentity);
                    if (jsonObject == null) {
                        _callback.callBackFailed(requestIdentity);
                        proxyError = true;
                        result = null;
                    } else {
                        _callback.callBackSuccess(jsonObject, requestIdentity);
                        proxyError = false;
                        result = jsonObject.toString();
                    }
                }
            });
        }

    }


    /**
     * 首页具体的Get请求
     *
     * @param url             请求连接
     * @param requestIdentity 当前请求的标识
     * @param mCallBack       如果当前的activity调用了多个AsyncTaskCallBack回调接口，
     *                        推荐使用合作写法；也可以使用默认的，添加
     *                        _callback.registerCallback(AsyncTaskCallBack.this.getActivity());
     *                        但一定要记得用完后，_callback.unregisterCallback();
     */
    public void getRequest(final Context context, String url, final String requestIdentity, final boolean isCache, final SNetworkInterface mCallBack) {
        // Same flow as the overload above, except every outcome goes to mCallBack and the
        // registered callback is not touched. mCallBack is called without checks, so it must be
        // non-null.
        if (!NetUtils.isConnected(context)) {
            JSONObject jsonObject = read(context, requestIdentity);
            if (jsonObject == null) {
                mCallBack.callBackFailed(requestIdentity);
                mCallBack.callBackFinished(false, requestIdentity);
            } else {
                mCallBack.callBackSuccess(jsonObject, requestIdentity);
                mCallBack.callBackFinished(true, requestIdentity);
            }
        } else {
            proxyError = false;
            result = null;
            AsynHttpUtil.getClient().get(url, new JsonHttpResponseHandler() {
                private boolean proxyError = false;
                private String result = null;

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    result = response.toString();
                    mCallBack.callBackSuccess(response, requestIdentity);
                    if (isCache) {
                        save(context, requestIdentity, response.toString(), true);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!proxyError && result != null) {
                        mCallBack.callBackFinished(true, requestIdentity);
                    } else {
                        mCallBack.callBackFinished(false, requestIdentity);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // errorResponse may be null, so it is logged only when present.
                    if (errorResponse != null) {
                        Logger.e("AsynTaskCallBack_getRequest_CallBack" + errorResponse.toString());
                    }
                    Logger.e("AsynTaskCallBack_getRequest_CallBack" + throwable.toString());
                    JSONObject jsonObject = read(context, requestIdentity);
                    if (jsonObject == null) {
                        mCallBack.callBackFailed(requestIdentity);
                        proxyError = true;
                        result = null;
                    } else {
                        mCallBack.callBackSuccess(jsonObject, requestIdentity);
                        proxyError = false;
                        result = jsonObject.toString();
                    }
                }
            });
        }

    }

    /**
     * Sends a POST with a JSON body and reports to the registered callback. Unlike the GET paths,
     * it neither reads nor writes the cache.
     */
    public void postRequest(Context context, String url, StringEntity stringEntity, final String requestIdentity) {
        if (!NetUtils.isConnected(context)) {
            // When offline, only callBackFailed is called, with no callBackFinished, and _callback
            // is used here without a null check.
            AppToast.showShortToast(R.string.no_net);
            _callback.callBackFailed(requestIdentity);
        } else {
            AsynHttpUtil.post(context, url, stringEntity, "application/json", new JsonHttpResponseHandler() {
                // Starts false and becomes true only in onSuccess, so onFinish reports
                // finished(true) exactly when onSuccess ran.
                private boolean isSuccess;

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.e("******AsynTaskCallBack postRequest1111******onSuccess", response.toString() + "-----------requestIdentity=" + requestIdentity);
                    isSuccess = true;
                    if (_callback != null) {
                        _callback.callBackSuccess(response, requestIdentity);
                    }
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (_callback != null) {
                        _callback.callBackFinished(isSuccess, requestIdentity);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Failure is reported with no cache fallback, and onFinish then passes false.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Logger.e("******AsynTaskCallBack postRequest1111******onFailure", "-----------requestIdentity=" + requestIdentity);
                    if (_callback != null) {
                        _callback.callBackFailed(requestIdentity);
                    }
                }
            });
        }

    }

    /**
     * Same as the overload above, except results go to mCallBack, which must be non-null.
     */
    public void postRequest(Context context, String url, StringEntity stringEntity, final String requestIdentity, final SNetworkInterface mCallBack) {
        if (!NetUtils.isConnected(context)) {
            AppToast.showShortToast(R.string.no_net);
            mCallBack.callBackFailed(requestIdentity);
        } else {
            AsynHttpUtil.post(context, url, stringEntity, "application/json", new JsonHttpResponseHandler() {
                private boolean isSuccess;

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Logger.e("******AsynTaskCallBack postRequest2222******onSuccess", response.toString() + "-----------requestIdentity=" + requestIdentity);
                    isSuccess = true;
                    mCallBack.callBackSuccess(response, requestIdentity);
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mCallBack.callBackFinished(isSuccess, requestIdentity);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Logger.e("******AsynTaskCallBack postRequest2222******onFailure", "-----------requestIdentity=" + requestIdentity);
                    mCallBack.callBackFailed(requestIdentity);
                }
            });
        }

    }


    /**
     * A GET that returns without any callback when offline. Otherwise results go to the registered
     * callback under an empty identity, with no finished call and no caching.
     */
    public void getRequest(Context context, String url) {
        if (!NetUtils.isConnected(context)) {
            return;
        }
        AsynHttpUtil.getClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (_callback != null) {
                    _callback.callBackSuccess(response, "");
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (_callback != null) {
                    _callback.callBackFailed("");
                }
            }

        });
    }

    /**
     * 取消正在请求的TAG
     *
     * @param TAG 取消请求的TAG标示
     */
    public void cancelSigleRequest(String TAG) {
        // Cancels the client's requests that carry this tag, passing true so running ones may be
        // interrupted.
        AsynHttpUtil.getClient().cancelRequestsByTAG(TAG, true);
    }

    /**
     * 取消所有正在请求的接口
     *
     * @param mayInterruptIfRunning
     */
    public void cancleAllRequestS(boolean mayInterruptIfRunning) {
        AsynHttpUtil.getClient().cancelAllRequests(mayInterruptIfRunning);
    }


    /**
     * 获取数据存储对象
     *
     * @param context 上下文
     * @return ACache对象
     */
    public ACache getACache(Context context) {
        // The context from the first call fixes the cache; contexts passed on later calls are not
        // used.
        if (mCache == null) {
            mCache = ACache.get(context);
        }
        return mCache;
    }

    /**
     * 存储当前接口返回的JSON数据
     *
     * @param context   上下文
     * @param key       存取Json数据对应的关键字
     * @param mJsonObj  JSON数据
     * @param isSetting 是否需要时间
     */
    public void save(Context context, String key, String mJsonObj, boolean isSetting) {
        // Nothing is stored when StringUtils.isNullEmpty(key) is true.
        if (!StringUtils.isNullEmpty(key)) {
            if (isSetting) {
                // 604800 = 7 × 24 × 3600. The GET handlers always pass isSetting true, so cached
                // responses always use this timed put.
                getACache(context).put(key, mJsonObj, 604800); // 一周（秒）
            } else {
                getACache(context).put(key, mJsonObj);
            }
        }
    }

    /**
     * 获取当前接口返回的JSON数据
     *
     * @param context 上下文
     * @param key     存取Json数据对应的关键字
     * @return JSON数据
     */
    public JSONObject read(Context context, String key) {
        // A null from the cache means there is no usable entry, and the GET paths treat it as a
        // cache miss.
        JSONObject mJsonObject = getACache(context).getAsJSONObject(key);
        if (mJsonObject == null) {
            mJsonObject = null;
        }
        return mJsonObject;
    }

    /**
     * 获取当前接口返回的JSON数据字符串
     *
     * @param context 上下文
     * @param key     存取Json数据对应的关键字
     * @return JSON数据字符串
     */
    public String readString(Context context, String key) {
        String mResult = getACache(context).getAsString(key);
        if (mResult == null) {
            mResult = null;
        }
        return mResult;
    }

    /**
     * 清除当前接口返回的JSON数据缓存
     *
     * @param context 上下文
     * @param key     存取Json数据对应的关键字
     */
    public void clearCacheJsonData(Context context, String key) {
        // Removes the entry only when it reads back as a JSON object; otherwise it stays. clear
        // removes the entry unconditionally.
        JSONObject jsonObject = read(context, key);
        if (jsonObject != null) {
            clear(context, key);
        }
    }

    /**
     * 清除变量
     *
     * @param context
     * @param key
     */
    public void clear(Context context, String key) {
        getACache(context).remove(key);
    }


    /**
     * 注册回调函数（仿造Activity）
     *
     * @param sNetworkInterface
     */
    public void registerCallback(SNetworkInterface sNetworkInterface) {
        // The shared instance holds one callback, so registering replaces any earlier one, and
        // requests still pending report to the new one.
        _callback = sNetworkInterface;
    }

    /**
     * 取消注册回调函数
     */
    public void unregisterCallback() {
        // Handlers that fire after this skip their null-checked callback calls. Paths without
        // checks need a callback registered: the offline GET branches, a cache-first hit and the
        // offline POST.
        _callback = null;
    }
}
