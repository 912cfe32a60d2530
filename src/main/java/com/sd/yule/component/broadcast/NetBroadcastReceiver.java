/*
 * On each connectivity-change broadcast, stores the fresh network state in the app-wide field and
 * then calls every listener registered at that moment. Broadcasts with any other action are
 * ignored.
 */
package com.sd.yule.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播：更新 MyApplication.mNetWorkState 并通知所有监听者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every receiver instance; callers add and remove their own handlers.
     */
    public static List<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Updated before the callbacks so that handlers read the new state.
            MyApplication.mNetWorkState = NetUtils.getNetworkState(context);
            // Iterates over a copy so a handler can unregister itself during its callback.
            for (netEventHandler handler : new ArrayList<netEventHandler>(mListeners)) {
                handler.onNetChange();
            }
        }
    }

    public interface netEventHandler {
        void onNetChange();
    }
}
