package com.sd.yule;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the paused main looper, a frame at a time, while the backend answers on async-http's own threads.
 */
public final class TestSupport {

    /** One frame of the paused clock, so that layout passes and pre-draw listeners (Glide) run. */
    private static final Duration FRAME = Duration.ofMillis(16);

    private TestSupport() {
    }

    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
