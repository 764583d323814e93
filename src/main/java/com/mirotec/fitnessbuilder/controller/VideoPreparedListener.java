/*
 * On a successful prepare, re-arms the error dialog limit, mutes audio when AppUtils.isNotEnglish
 * is true and hides the loading overlay.
 */
package com.mirotec.fitnessbuilder.controller;

import android.media.MediaPlayer;

import com.mirotec.fitnessbuilder.util.AppUtils;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoActivity activity;

    private VideoPreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    public static MediaPlayer.OnPreparedListener create(VideoActivity activity) {
        return new VideoPreparedListener(activity);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Resetting here lets a later failure show the dialog again.
        activity.errorCount = 0;
        // Volume 0, 0 silences both channels.
        if (AppUtils.isNotEnglish())
            mediaPlayer.setVolume(0, 0);

        activity.setLoading(false);
    }
}
