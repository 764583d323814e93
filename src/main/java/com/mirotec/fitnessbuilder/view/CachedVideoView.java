/*
 * VideoView that plays videos from a local cache file, with VideoCache resolving the cache path
 * and handling downloads. Each loadVideo call arms a 30-second timer on a Handler; only
 * startPlayback cancels it, and if it fires while the view is attached, the stored error listener
 * is called. cacheReady and allowDownload are volatile so writes from other threads are seen here.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.mirotec.fitnessbuilder.util.VideoCache;

import java.io.File;

public class CachedVideoView extends VideoView{
    public volatile boolean cacheReady;
    public volatile boolean allowDownload;
    /**
     * Kept because VideoView offers no getter for its listener, and the timeout needs it.
     */
    public MediaPlayer.OnErrorListener errorListener;
    private int timeoutMillis = 30000;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that built the
     * view.
     */
    private final Handler handler = new Handler();
    private TimeoutRunnable timeoutRunnable = new TimeoutRunnable();

    public CachedVideoView(Context context) {
        super(context);
    }

    public CachedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CachedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CachedVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l){
        super.setOnErrorListener(l);
        errorListener = l;
    }

    /**
     * A zero-length file is deleted first; File.length() also returns 0 when the file is missing.
     * Then an existing file with allowDownload set only marks cacheReady; a missing file marks
     * cacheReady and calls downloadVideo only when allowDownload is false; an existing file with
     * allowDownload false plays at once.
     */
    public void loadVideo(final String uri) {
        handler.postDelayed(timeoutRunnable, timeoutMillis);

        String videoPath = VideoCache.getVideoPath(getContext(), uri);

        File file = new File(videoPath);
        if (file.length() == 0){
            file.delete();
        }

        if (file.exists() && allowDownload) {
            cacheReady = true;
        }

        if (!file.exists()) {
            cacheReady = true;
            if (!allowDownload) {
                downloadVideo(uri);
            }
        } else {
            if (!allowDownload){
                startPlayback(videoPath);
            }
        }
    }

    public void startPlayback(String filePath){
        // removeCallbacks drops every pending post of this runnable, so one start cancels the
        // timers of repeated loadVideo calls.
        handler.removeCallbacks(timeoutRunnable);
        setVideoPath(filePath);
        start();
    }

    public void downloadVideo(final String uri){
        VideoCache.loadVideo(this, uri);
    }

    public class TimeoutRunnable implements Runnable{
        @Override
        public void run() {
            // Reports an error if playback has not started before the timeout
            if (errorListener != null && isAttachedToWindow()) {
                // The MediaPlayer exists only to fill the listener's parameter and is released
                // right after the callback.
                MediaPlayer player = new MediaPlayer();
                errorListener.onError(player, 3, 0);
                player.release();
            }
        }
    }
}
