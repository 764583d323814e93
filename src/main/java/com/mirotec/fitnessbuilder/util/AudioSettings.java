package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's sound setting as the app's players follow it.
 */
public final class AudioSettings {

    private AudioSettings() {
    }

    /** True when the ringer is set to silent or vibrate: videos then play without sound. */
    public static boolean isMuted(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
