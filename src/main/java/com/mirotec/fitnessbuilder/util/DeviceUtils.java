package com.mirotec.fitnessbuilder.util;

import android.os.Build;

/**
 * The device facts a support request carries.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Maker and model, e.g. "Google Pixel 7"; the maker is left out when the model already names it. */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (manufacturer.isEmpty() || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /** The Android release, e.g. "14". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
