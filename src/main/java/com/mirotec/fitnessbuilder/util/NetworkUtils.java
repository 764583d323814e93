package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.net.ConnectivityManagerCompat;

/**
 * Answers whether the device has a usable network connection right now.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, false);
    }

    /**
     * With unmeteredOnly, a metered connection (mobile data) counts as none: bulk image downloads
     * pass true so they wait for an unmetered network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context, boolean unmeteredOnly) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return !unmeteredOnly || !ConnectivityManagerCompat.isActiveNetworkMetered(manager);
    }
}
