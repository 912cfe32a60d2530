/*
 * Base FragmentActivity that registers itself for network-change notifications while it is alive,
 * starts the push agent, and sends HTTP requests through the shared AsyncTaskCallBack. Each
 * request method registers this activity with that singleton before sending. Results come back
 * through the SNetworkInterface callbacks, which do nothing here, so a subclass must override
 * them, telling requests apart by requestIdentity. The listener added in onCreate is removed in
 * onDestroy.
 */
package com.sd.yule.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.component.broadcast.NetBroadcastReceiver;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * 功能描述：Fragment 复用 Activity 基类
 */
public class BaseFrgActivity extends FragmentActivity implements NetBroadcastReceiver.netEventHandler,
        SNetworkInterface {

    public final static int SUCCESS = 1, FAILED = 0, NONETWORK = 4;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Holds the singleton obtained by the most recent request method call.
     */
    AsyncTaskCallBack asyncTaskCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 网络发生变化监听
        NetBroadcastReceiver.mListeners.add(this);

        // Called on every creation, after the activity has joined the network listener list.
        PushAgent.getInstance(this).onAppStart();
    }


    /**
     * 打开新的Activity
     *
     * @param pClass 待打开的Class
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null, 0);
    }

    public void openActivity(Class<?> pClass, int requestCode) {
        openActivity(pClass, null, requestCode);
    }

    /**
     * 打开新的Activity
     *
     * @param pClass  待打开的Class
     * @param pBundle 待传递的数据
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        openActivity(pClass, pBundle, 0);
    }


    /**
     * 打开新的Activity
     *
     * @param pClass      待打开的Class
     * @param pBundle     待传递的数据
     * @param requestCode requestCode
     */
    public void openActivity(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // A requestCode of 0 starts the activity normally. Any other value, including a negative
        // one, uses startActivityForResult with that code.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void onNetChange() {
        // A state of 0 means no network. In either case the method only logs.
        int state = NetUtils.getNetworkState(this);
        // 判断当前是否有网络
        if (state == 0) {
            Logger.e("--------BaseFragmentActivity", "---------------无网络-------------");
        } else {
            Logger.e("--------BaseFragmentActivity", "-------------网络正常-------------");
        }
    }

    /**
     * The three callbacks do nothing here, so requests made through this class alone have no
     * visible result.
     */
    @Override
    public void callBackSuccess(JSONObject json, String requestIdentity) {

    }

    @Override
    public void callBackFailed(String requestIdentity) {

    }

    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {

    }

    /**
     * 请求数据 读取缓存
     *
     * @param isCache 是否缓存数据
     */
    public synchronized void readCacheRequest(final String url, final String requestIdentity, boolean isCache) {
        // Differs from requestData only in the extra leading true passed to getRequest.
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        asyncTaskCallBack.getRequest(true, this, url, requestIdentity, isCache);
    }

    /**
     * 请求数据
     *
     * @param isCache 是否缓存数据
     */
    public synchronized void requestData(final String url, String requestIdentity, boolean isCache) {
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        asyncTaskCallBack.getRequest(this, url, requestIdentity, isCache);
    }

    /**
     * 请求数据
     */
    public synchronized void requestData(final String url, StringEntity params, String requestIdentity) {
        asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        // POST variant that sends the entity as the request body.
        asyncTaskCallBack.postRequest(this, url, params, requestIdentity);
    }


    protected final <E extends View> E findView(int id) {
        try {
            // The cast is unchecked, so E is whatever type the caller assigns the result to. Any
            // ClassCastException raised inside the try is logged and rethrown.
            return (E) this.findViewById(id);
        } catch (ClassCastException ex) {
            Logger.e("BaseActivity_getView", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    protected void onDestroy() {
        // Removal from the static listener list pairs with the add in onCreate. Without it, the
        // list would keep a reference to the destroyed activity and keep notifying it.
        NetBroadcastReceiver.mListeners.remove(this);
        super.onDestroy();
    }
}
