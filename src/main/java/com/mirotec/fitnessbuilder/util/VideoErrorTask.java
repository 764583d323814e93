/*
 * Runs on the view's thread after a failed download. If the view has an error listener, it passes
 * it a throwaway MediaPlayer with the given code as what and 0 as extra. The player is released in
 * finally even when the listener throws, so listeners must not keep it.
 */
package com.mirotec.fitnessbuilder.util;

import android.media.MediaPlayer;

import com.mirotec.fitnessbuilder.view.CachedVideoView;

/**
 * Reports a download error to the view's error listener.
 */
final class VideoErrorTask implements Runnable {

    private final CachedVideoView view;
    private final int errorCode;

    private VideoErrorTask(CachedVideoView view, int errorCode) {
        this.view = view;
        this.errorCode = errorCode;
    }

    public static Runnable create(CachedVideoView view, int errorCode) {
        return new VideoErrorTask(view, errorCode);
    }

    @Override
    public void run() {
        if (view.errorListener != null) {
            MediaPlayer player = new MediaPlayer();
            try {
                view.errorListener.onError(player, errorCode, 0);
            } finally {
                player.release();
            }
        }
    }
}
