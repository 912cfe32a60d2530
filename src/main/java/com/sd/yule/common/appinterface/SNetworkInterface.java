package com.sd.yule.common.appinterface;

import org.json.JSONObject;

/**
 * 请求回调借口
 */
public interface SNetworkInterface {
    /**
     * 请求成功回调
     *
     * @param userData
     */
    public void callBackSuccess(JSONObject userData, String string);

    /**
     * 请求失败回调
     *
     * @param string 信息
     */
    public void callBackFailed(String string);

    /**
     * 请求结束回调
     *
     * @param state  请求是否成功
     * @param string 信息
     */
    public void callBackFinished(boolean state, String string);

}
