// Stand-in for the KJFrame library (org.kymjs.kjframe, not served by any registry): the callback of
// a KJHttp request, delivered on the main thread. Override what you need.
package org.kymjs.kjframe.http;

public class HttpCallBack {

    /**
     * Before the request starts, on the thread that called doRequest.
     */
    public void onPreStart() {
    }

    /**
     * errorNo is the HTTP status, or -1 when no answer came.
     */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onSuccess(byte[] t) {
    }

    /**
     * After onSuccess or onFailure.
     */
    public void onFinish() {
    }
}
