/*
 * Opens MainAct and adds a counting listener to NetBroadcastReceiver.mListeners. It then clears
 * the active network and sends the connectivity broadcast. Once the main looper has run, the
 * stored network state must be 0 and the extra listener must have been told exactly once.
 */
package com.sd.yule.component.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sd.yule.AccountSupport;
import com.sd.yule.main.MyApplication;
import com.sd.yule.ui.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Network change: the connectivity broadcast reaches NetBroadcastReceiver (registered by MyApplication),
 * which updates MyApplication.mNetWorkState and tells each open screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    @Test
    public void aNetworkChangeReachesTheOpenScreens() throws Exception {
        Context app = AccountSupport.app();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Building MainAct is enough to put it in the listener list.
        assertTrue(NetBroadcastReceiver.mListeners.contains(main));
        final int[] told = {0};
        NetBroadcastReceiver.mListeners.add(() -> told[0]++);
        // The state starts non-zero, so reading 0 afterwards shows the broadcast changed it.
        assertTrue(MyApplication.mNetWorkState != 0);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, which must be idled before the results
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, MyApplication.mNetWorkState);
        assertEquals(1, told[0]);
    }
}
