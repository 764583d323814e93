/*
 * Forwards player errors to VideoActivity.showVideoError.
 */
package com.mirotec.fitnessbuilder.controller;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private final VideoActivity activity;

    private VideoErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    public static MediaPlayer.OnErrorListener create(VideoActivity activity) {
        return new VideoErrorListener(activity);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.showVideoError();
        // Returning true marks the error handled, so VideoView shows no default error dialog and
        // does not report completion.
        return true;
    }
}
