// Stand-in for the YouTube Android Player API, which no registry serves: the result the stand-in
// fragment reports, as there is no YouTube service.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
