/*
 * Drives ConnectivityMonitor and NetworkUtils against Robolectric's shadow ConnectivityManager.
 * setNetwork switches the active network, and checkNow is called by hand instead of waiting for
 * system broadcasts. The listener appends each callback to a list, so the order and the number of
 * notifications are compared in one assertion.
 */
package com.mirotec.fitnessbuilder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Listeners hear of a change of network state once; bulk downloads also refuse mobile data. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Connected installs a CONNECTED NetworkInfo of the given type; disconnected sets the active
     * network to null.
     */
    private void setNetwork(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void listenersHearEachChangeOnce() {
        List<String> heard = new ArrayList<>();
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance(app);
        monitor.addListener(new ConnectivityMonitor.ConnectivityListener() {
            @Override public void onNetworkAvailable() { heard.add("up"); }
            @Override public void onNetworkUnavailable() { heard.add("down"); }
        });

        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        monitor.checkNow();
        // A second check with the state unchanged must not add another "up" entry.
        monitor.checkNow();
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        monitor.checkNow();
        assertEquals(List.of("up", "down"), heard);

        // Mobile data counts as available in general, but not when the second argument is true.
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isNetworkAvailable(app, true));
    }
}
