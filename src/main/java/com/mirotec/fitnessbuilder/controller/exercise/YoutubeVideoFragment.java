package com.mirotec.fitnessbuilder.controller.exercise;

import android.os.Bundle;

public class YoutubeVideoFragment extends com.google.android.youtube.player.d_2 {

    public static YoutubeVideoFragment newInstance(String url) {
        YoutubeVideoFragment fragment = new YoutubeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        // The url is stored in the arguments first because the listener reads it from there later,
        // when initialization completes.
        fragment.initPlayer();
        return fragment;
    }

    private void initPlayer() {
        a("YOUR_YOUTUBE_API_KEY", new com.google.android.youtube.player.c_2.a_2() {
            @Override
            public void a(com.google.android.youtube.player.c_2.c_3 provider, com.google.android.youtube.player.c_2 player,
                    boolean wasRestored) {
                // Only a fresh player gets the url loaded; a restored player is left as it was.
                if (!wasRestored) {
                    player.a(com.google.android.youtube.player.c_2.b_2.DEFAULT);
                    player.a(getArguments().getString("url"));
                    player.a();
                }
            }

            @Override
            public void a(com.google.android.youtube.player.c_2.c_3 provider, com.google.android.youtube.player.b_2 result) {

            }
        });
    }
}
