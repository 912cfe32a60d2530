// Stand-in for the KJFrame library (org.kymjs.kjframe, not served by any registry): a GET request
// for KJHttp, its url and the callback that receives the answer.
package org.kymjs.kjframe.http;

public class Request<T> {

    private final String url;
    private final HttpCallBack callback;

    public Request(String url, HttpCallBack callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public HttpCallBack getCallback() {
        return callback;
    }
}
