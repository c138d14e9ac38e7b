// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server here, so a
// check answers the listener set at that time, on the main thread, with UpdateStatus.No.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener sListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onUpdateReturned(UpdateStatus.No, null);
                }
            }
        });
    }

    /**
     * Never reached, since no update is offered.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
