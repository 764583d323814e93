// Stand-in for the YouTube Android Player API, which no registry serves: only the members the app
// calls. There is no YouTube service here, so once the fragment starts, initialize's listener
// hears that the service is missing; the fragment shows nothing.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            reportMissingService();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        reportMissingService();
    }

    private void reportMissingService() {
        YouTubePlayer.OnInitializedListener pending = listener;
        listener = null;
        if (pending != null) {
            pending.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
        }
    }
}
