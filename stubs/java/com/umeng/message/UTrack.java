// Stand-in for the Umeng push SDK (not served by any registry): message statistics. There is no
// Umeng server to report to, so each event is only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.d("UTrack", "click: " + msg.title);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.d("UTrack", "dismissed: " + msg.title);
    }
}
