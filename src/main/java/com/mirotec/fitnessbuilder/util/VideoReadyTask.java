/*
 * Posted to the view after a download finishes. When run, it tells the CachedVideoView to start
 * playing the file at the stored local path, on the view's thread.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.view.CachedVideoView;

/**
 * Starts playback of the downloaded video file.
 */
final class VideoReadyTask implements Runnable {

    private final CachedVideoView view;
    private final String path;

    private VideoReadyTask(CachedVideoView view, String path) {
        this.view = view;
        this.path = path;
    }

    public static Runnable create(CachedVideoView view, String path) {
        return new VideoReadyTask(view, path);
    }

    @Override
    public void run() {
        view.startPlayback(path);
    }
}
