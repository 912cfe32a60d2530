package com.sd.yule.support.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The JSON cache that AsyncTaskCallBack keeps per request identity. The splash and every cached list
 * rest on: a stored answer reads back, an expired one is gone, and what is missing or not JSON reads null.
 */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    private ACache cache() {
        return ACache.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedValueReadsBackUntilRemoved() {
        ACache cache = cache();
        cache.put("TV_MOVIES_LIST_JSON_", "{\"code\":0,\"data\":[1,2]}");
        cache.put("ad", "{\"code\":0,\"data\":{\"id\":1}}", 604800);

        assertEquals("{\"code\":0,\"data\":[1,2]}", cache.getAsString("TV_MOVIES_LIST_JSON_"));
        assertEquals(1, cache.getAsJSONObject("ad").optJSONObject("data").optInt("id"));

        cache.remove("ad");
        assertNull(cache.getAsJSONObject("ad"));
    }

    @Test
    public void expiredEntryReadsNull() throws Exception {
        ACache cache = cache();
        cache.put("short", "{\"code\":0}", 1);
        assertEquals(0, cache.getAsJSONObject("short").getInt("code"));

        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        assertNull(cache.getAsJSONObject("short"));
    }

    @Test
    public void missAndNonJsonReadNullAsJson() {
        ACache cache = cache();
        assertNull(cache.getAsJSONObject("never-stored"));

        cache.put("plain", "not json");
        assertNull(cache.getAsJSONObject("plain"));
        assertEquals("not json", cache.getAsString("plain"));
    }
}
