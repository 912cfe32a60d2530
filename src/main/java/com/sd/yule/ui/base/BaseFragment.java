package com.sd.yule.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.support.http.AsyncTaskCallBack;

import org.json.JSONObject;

/**
 * 功能描述：Fragment 基类
 * <p/>
 * Visibility hooks run only once the activity is created: onFirstUserVisible the first time the
 * fragment is visible, then onUserVisible on every visible transition (the first one included),
 * and onUserInvisible when it is hidden again. A fragment outside a pager keeps the default
 * visible hint, so it gets the first two when its activity is created.
 */
public class BaseFragment extends Fragment implements SNetworkInterface {

    protected Context mContext;

    private boolean isActivityCreated;
    private boolean isFirstVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isActivityCreated) {
            return;
        }
        if (isVisibleToUser) {
            dispatchUserVisible();
        } else {
            onUserInvisible();
        }
    }

    private void dispatchUserVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        }
        onUserVisible();
    }

    /**
     * 第一次可见时调用
     */
    protected void onFirstUserVisible() {
    }

    /**
     * 可见时调用
     */
    protected void onUserVisible() {
    }

    /**
     * 不可见时调用
     */
    protected void onUserInvisible() {
    }

    /**
     * 打开新的Activity
     *
     * @param pClass 待打开的Class
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null, 0);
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
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 请求数据，结果回调到本Fragment的callBack*方法
     *
     * @param isCache 是否缓存数据
     */
    public synchronized void requestData(final String url, String requestIdentity, boolean isCache) {
        AsyncTaskCallBack asyncTaskCallBack = AsyncTaskCallBack.getInstance();
        asyncTaskCallBack.registerCallback(this);
        asyncTaskCallBack.getRequest(mContext, url, requestIdentity, isCache);
    }

    @Override
    public void callBackSuccess(JSONObject json, String requestIdentity) {

    }

    @Override
    public void callBackFailed(String requestIdentity) {

    }

    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {

    }
}
