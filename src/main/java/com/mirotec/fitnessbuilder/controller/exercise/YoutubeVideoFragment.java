/*
 * Builds a YouTube player fragment for one video: newInstance stores the video string under url in
 * the arguments and starts player initialization, and on success the player sets its style, cues
 * that video and plays it unless it was restored.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.os.Bundle;

public class YoutubeVideoFragment extends com.google.android.youtube.player.YouTubePlayerSupportFragment {

    public static YoutubeVideoFragment newInstance(String url) {
        YoutubeVideoFragment fragment = new YoutubeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        // Arguments are set first, because the success callback reads url from them.
        fragment.initPlayer();
        return fragment;
    }

    private void initPlayer() {
        initialize("YOUR_YOUTUBE_API_KEY", new com.google.android.youtube.player.YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player,
                    boolean wasRestored) {
                // When wasRestored is true, the style, cue and play calls are all skipped and the
                // player is left as restored.
                if (!wasRestored) {
                    player.setPlayerStyle(com.google.android.youtube.player.YouTubePlayer.PlayerStyle.DEFAULT);
                    player.cueVideo(getArguments().getString("url"));
                    player.play();
                }
            }

            @Override
            public void onInitializationFailure(com.google.android.youtube.player.YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult result) {

            }
        });
    }
}
