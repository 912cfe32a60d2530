/*
 * Checks the order of callbacks from AsyncTaskCallBack's shared instance for GET and POST. Each
 * test records every callback in a Calls object. Calls is either passed with the request or set
 * just before it with registerCallback. The test then waits until the last recorded entry is a
 * finished one. Each test instance gets a new request id, which also keys the cache, so copies
 * cached by other tests cannot answer. Offline cases clear the active network, and answers that
 * come only from the cache arrive within the call itself.
 */
package com.sd.yule.support.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sd.yule.TestSupport;
import com.sd.yule.common.appinterface.SNetworkInterface;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's shared GET / POST against the backend stand-in. The splash ad, the cached lists,
 * the version check and the posts (comments, replies, reports, reviews, feedback) rest on: success then finished(true); a failed GET
 * falls back to the cached copy of its request identity, else failed then finished(false); offline only the cache
 * answers; a POST reports finished(its outcome) and failed only when it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskCallBackTest {

    private static final String API = "http://app.example/entertainmentremit/app/v1.1.0/";
    private static final String AD = API + "advertisement/search?type=android";
    private static final String MISSING = API + "no/such/endpoint";

    /** Every callback in the order it arrives. */
    private static class Calls implements SNetworkInterface {
        /**
         * Each entry is the callback kind plus the request id, so one assertEquals checks both the
         * order and the ids.
         */
        final List<String> seen = new ArrayList<String>();
        /**
         * Holds the most recent success payload.
         */
        JSONObject json;

        @Override
        public void callBackSuccess(JSONObject userData, String id) {
            json = userData;
            seen.add("success " + id);
        }

        @Override
        public void callBackFailed(String id) {
            seen.add("failed " + id);
        }

        @Override
        public void callBackFinished(boolean state, String id) {
            seen.add("finished " + state + " " + id);
        }

        boolean finished() {
            // A sequence is complete once its last entry is a finished one; an empty list never
            // counts as complete.
            return !seen.isEmpty() && seen.get(seen.size() - 1).startsWith("finished");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final AsyncTaskCallBack http = AsyncTaskCallBack.getInstance();
    /** A request identity (the cache key) of this test alone. */
    private final String id = "test-" + System.nanoTime();

    /**
     * Fails the test if no finished callback arrives within 10 seconds, and returns the same Calls
     * so more checks can follow.
     */
    private Calls await(Calls calls) throws Exception {
        assertTrue("the request finishes", TestSupport.waitFor(calls::finished, 10000));
        return calls;
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Built fresh on each call, with a nanoTime-based accessToken and a fixed openId.
     */
    private static StringEntity tokenBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("openId", "asynctaskcallback-test");
        body.put("accessToken", "token-" + System.nanoTime());
        body.put("expiresIn", 7200);
        return new StringEntity(body.toString(), ContentType.APPLICATION_JSON);
    }

    @Test
    public void getSuccessDeliversTheAnswerThenFinishedTrue() throws Exception {
        Calls calls = new Calls();
        http.getRequest(context, AD, id, false, calls);
        await(calls);

        assertEquals(Arrays.asList("success " + id, "finished true " + id), calls.seen);
        assertEquals(1, calls.json.getJSONObject("data").getInt("id"));
    }

    @Test
    public void getFailureWithoutCachedCopyReportsFailedThenFinishedFalse() throws Exception {
        // a success with isCache false keeps no copy
        Calls ok = new Calls();
        // Succeeds with isCache false, so the failing GET below finds no cached copy and must
        // report a failure.
        http.getRequest(context, AD, id, false, ok);
        await(ok);

        Calls calls = new Calls();
        http.registerCallback(calls);
        // This overload takes no callback and reports to the one registered just before it.
        http.getRequest(context, MISSING, id, false);
        await(calls);

        assertEquals(Arrays.asList("failed " + id, "finished false " + id), calls.seen);
    }

    @Test
    public void getFailureDeliversTheCopyCachedBySuccess() throws Exception {
        Calls first = new Calls();
        http.registerCallback(first);
        // isCache true keeps this answer under id, which the failing request below then serves.
        http.getRequest(context, AD, id, true);
        await(first);

        Calls calls = new Calls();
        // The missing endpoint fails, yet the callback sees success with the cached copy and then
        // finished true.
        http.getRequest(context, MISSING, id, true, calls);
        await(calls);

        assertEquals(Arrays.asList("success " + id, "finished true " + id), calls.seen);
        assertEquals(first.json.toString(), calls.json.toString());
    }

    @Test
    public void readCacheRequestAnswersFromTheCacheAtOnceElseFromTheNetwork() throws Exception {
        // Writes the cache entry directly, so the read-cache request below has something to hit.
        http.save(context, id, "{\"code\":0,\"data\":\"cached\"}", true);
        Calls hit = new Calls();
        http.registerCallback(hit);
        // The leading true asks for the cache to be read first; on a hit, both callbacks fire
        // inside this call.
        http.getRequest(true, context, AD, id, true);
        // answered before the looper ran, so no network answer is involved
        assertEquals(Arrays.asList("success " + id, "finished true " + id), hit.seen);
        assertEquals("cached", hit.json.getString("data"));

        Calls miss = new Calls();
        http.registerCallback(miss);
        // A new id has no cache entry, so nothing is reported during the call and the answer comes
        // later from the network.
        http.getRequest(true, context, AD, id + "-miss", true);
        // Checked before awaiting, to show that a cache miss reports nothing synchronously.
        assertTrue(miss.seen.isEmpty());
        await(miss);
        assertEquals(1, miss.json.getJSONObject("data").getInt("id"));
    }

    @Test
    public void offlineGetAnswersOnlyFromTheCache() throws Exception {
        http.save(context, id, "{\"code\":0,\"data\":\"cached\"}", true);
        goOffline();

        Calls hit = new Calls();
        // With no network, a cached id still answers success and then finished true at once,
        // without waiting.
        http.getRequest(context, AD, id, true, hit);
        assertEquals(Arrays.asList("success " + id, "finished true " + id), hit.seen);
        assertEquals("cached", hit.json.getString("data"));

        Calls miss = new Calls();
        http.registerCallback(miss);
        http.getRequest(context, AD, id + "-miss", true);
        // With no cached copy, the offline GET reports failed and then finished false, also within
        // the call.
        assertEquals(Arrays.asList("failed " + id + "-miss", "finished false " + id + "-miss"), miss.seen);
    }

    @Test
    public void postSuccessReportsFinishedTrueAndNeverFailed() throws Exception {
        Calls calls = new Calls();
        // Posts a JSON token body; the answer's code of 0 is checked below.
        http.postRequest(context, API + "user/addorupdateusertoken", tokenBody(), id, calls);
        await(calls);
        assertEquals(Arrays.asList("success " + id, "finished true " + id), calls.seen);
        assertEquals(0, calls.json.getInt("code"));

        // the same through the registered callback (BaseFrgActivity.requestData)
        Calls registered = new Calls();
        http.registerCallback(registered);
        // This overload reports to the callback registered just before it.
        http.postRequest(context, API + "user/addorupdateusertoken", tokenBody(), id);
        await(registered);
        assertEquals(Arrays.asList("success " + id, "finished true " + id), registered.seen);
    }

    @Test
    public void postFailureReportsFailedAndOfflineOnlyFailsWithTheToast() throws Exception {
        Calls calls = new Calls();
        http.postRequest(context, MISSING, tokenBody(), id, calls);
        await(calls);
        // A POST to a missing endpoint reports failed and then finished false.
        assertEquals(Arrays.asList("failed " + id, "finished false " + id), calls.seen);

        goOffline();
        Calls offline = new Calls();
        http.postRequest(context, API + "user/addorupdateusertoken", tokenBody(), id, offline);
        // Offline, a POST reports only failed, with no finished entry, so it is checked at once
        // instead of awaited. It also shows the 当前没有网络 toast.
        assertEquals(Arrays.asList("failed " + id), offline.seen);
        assertEquals("当前没有网络", ShadowToast.getTextOfLatestToast());
    }
}
