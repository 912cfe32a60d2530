/*
 * Request callback: success passes a result object, failure passes nothing.
 */
package com.sd.yule.common.appinterface;

/**
 * 请求回调借口
 */
public interface CommonRqInterface {
    public void callBackSuccess(Object data);

    public void callBackFailed();
}
