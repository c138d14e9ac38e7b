/*
 * Checks PhoneStateUtils against Robolectric's connectivity shadow. checkNetwork must be true for
 * the default active network, false for one still connecting and false when none is active, and
 * toggleSettings must open the system settings.
 */
package guagua.networklib.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateUtilsTest {

    @Test
    public void networkCountsOnlyWhenConnectedAndSettingsOpenFromTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        assertTrue(PhoneStateUtils.checkNetwork(app));
        // This network is marked available but still CONNECTING, which shows the check needs a
        // connected state, not mere presence.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(PhoneStateUtils.checkNetwork(app));
        connectivity.setActiveNetworkInfo(null);
        assertFalse(PhoneStateUtils.checkNetwork(app));
        PhoneStateUtils.toggleSettings(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, started.getAction());
        // Starting an activity from the Application context rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the helper must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
