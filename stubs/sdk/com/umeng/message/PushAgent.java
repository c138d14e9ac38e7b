// Stand-in for the Umeng push SDK's PushAgent: there is no push server here; enable registers
// this device under an id kept in preferences and reports it to the callback.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setRegisterCallback(IUmengRegisterCallback callback) {
    }

    public void setUnregisterCallback(IUmengUnregisterCallback callback) {
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        callback.onRegistered(id);
    }
}
