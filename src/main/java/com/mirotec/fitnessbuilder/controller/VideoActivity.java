/*
 * Player for one video URL, streamed through an injected HttpProxyCacheServer. initialize injects
 * dependencies, restores the saved position and paused flag, wires the prepared and error
 * listeners and sets the proxied path. onPause records position and play state,
 * onSaveInstanceState stores them, and onResume seeks back and resumes unless the video was
 * paused. VideoPreparedListener and VideoErrorListener call back into setLoading, showVideoError
 * and errorCount, and the error dialog's OK or cancel leaves the screen.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.NetworkUtils;

public class VideoActivity extends ToolbarActivity implements MessageDialogFragment.MessageDialogListener {

    private static final String EXTRA_VIDEO_URL = "extra_video_url";
    private static final String EXTRA_TITLE = "extra_title";
    /**
     * Playback position in ms, captured in onPause and reapplied in onResume.
     */
    private int stopPosition;

    @Bind(R.id.video_view)
    VideoView videoView;

    @Bind(R.id.video_placeholder)
    View videoPlaceholder;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Error dialogs shown since the last successful prepare; package-visible so
     * VideoPreparedListener can reset it.
     */
    int errorCount = 0;
    /**
     * True when playback was not running at the last onPause, so onResume seeks without starting.
     */
    private boolean videoPaused;

    @Inject
    com.danikula.videocache.HttpProxyCacheServer cacheProxy;

    public static Intent createIntent(Context context, String videoUrl, String videoTitle) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_TITLE, videoTitle);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    /**
     * The request code is ignored; the only dialog shown here uses 0.
     */
    @Override
    public void onNeutralClick(int requestCode) {

    }

    @Override
    public void onPositiveClick(int requestCode) {
        onBackPressed();
    }

    @Override
    public void onNegativeClick(int requestCode) {

    }

    @Override
    public void onDialogCancel(int requestCode) {
        onBackPressed();
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);

        // Injection must precede the getProxyUrl call below, which reads cacheProxy.
        getAppComponent().inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);

        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);


        if (savedInstanceState != null) {
            stopPosition = savedInstanceState.getInt("extra_stop_position");
            videoPaused = savedInstanceState.getBoolean("extra_video_paused");
        }

        // play through the caching proxy
        url = cacheProxy.getProxyUrl(url);

        // Listeners are set before setVideoPath so preparation or failure of this source reaches
        // them.
        videoView.setOnPreparedListener(VideoPreparedListener.create(this));
        videoView.setOnErrorListener(VideoErrorListener.create(this));
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(url);
        videoView.requestFocus(0);

        // Only a fresh start turns the loading overlay on; prepare or error turns it off.
        if (savedInstanceState == null) {
            setLoading(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("extra_stop_position", stopPosition);
        outState.putBoolean("extra_video_paused", videoPaused);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeking before start resumes from the recorded position; a fresh start seeks to 0.
        videoView.seekTo(stopPosition);
        if (!videoPaused)
            videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPosition = videoView.getCurrentPosition();
        videoPaused = !videoView.isPlaying();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }

    final void showVideoError() {
        // Allows two dialogs between successful prepares: errorCount 0 and 1 proceed, and 2
        // returns.
        if (errorCount > 1)
            return;
        ++errorCount;
        setLoading(false);
        // With a connection the failure is reported as a server error, otherwise as missing
        // connectivity.
        boolean networkConnected = NetworkUtils.isNetworkAvailable(this);
        MessageDialogFragment.newInstance(0,
                getString(networkConnected ? R.string.server_error_title : R.string.connection_error_title),
                getString(networkConnected ? R.string.server_error : R.string.no_internet_connection), R.string.ok)
                .show(getSupportFragmentManager());
    }

    final void setLoading(boolean loading) {
        videoPlaceholder.setVisibility(loading ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

}
