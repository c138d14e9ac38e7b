/*
 * Reports whether an active network is connected, and opens the system Settings screen from any
 * context.
 */
package guagua.networklib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PhoneStateUtils {

    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives a null info, which counts as disconnected.
        return (info != null) ? info.isConnected() : false;
    }

    public static void toggleSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // NEW_TASK lets a non-Activity context start it; REORDER_TO_FRONT brings an existing
        // Settings activity forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
