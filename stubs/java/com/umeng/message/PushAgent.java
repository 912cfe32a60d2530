// Stand-in for the Umeng push SDK (not served by any registry): there is no push service here. It keeps
// the registration state the app reads: the service class that push messages are handed to, and this
// install's registration id (made once and kept in the app's preferences, as a push service issues one
// per device); the app-start report goes nowhere.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences prefs;
    private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public String getRegistrationId() {
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
