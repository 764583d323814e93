package com.mirotec.fitnessbuilder.util;

import android.webkit.URLUtil;

public class VideoUrlUtils {

    public enum VideoSource {
        INVALID,
        MIROTEC,
        YOUTUBE_LONG,
        YOUTUBE_SHORT,
        CUSTOM
    }

    /**
     * Classifies the url of a video to see where it is from.
     * @param videoUrl String url of the video
     * @return VideoSource - The type of classified source
     */
    public static VideoSource classify(String videoUrl) {
        // Checks are ordered and match substrings anywhere, query included. A URL containing both
        // "media.example" and "youtube.com" is MIROTEC.
        if (!URLUtil.isValidUrl(videoUrl)) {
            return VideoSource.INVALID;
        } else if (videoUrl.contains("media.example")) {
            return VideoSource.MIROTEC;
        } else if (videoUrl.contains("youtube.com")) {
            return VideoSource.YOUTUBE_LONG;
        } else if (videoUrl.contains("youtu.be")) {
            return VideoSource.YOUTUBE_SHORT;
        }

        // Fall back on any unknown source
        return VideoSource.CUSTOM;
    }

    /**
     * Takes a url and extracts the id of the video
     * @param source source of video
     * @param videoUrl url of the video
     * @return String id of video
     */
    public static String extractId(VideoSource source, String videoUrl) {
        if (source == VideoSource.YOUTUBE_LONG) {
            // Takes everything after the last '=': "watch?v=abc" gives "abc", but
            // "watch?v=abc&t=10" gives "10".
            int videoIdStart = videoUrl.lastIndexOf("=");
            return videoUrl.substring(videoIdStart + 1);
        } else {
            int videoIdStart = videoUrl.lastIndexOf("/");
            return videoUrl.substring(videoIdStart + 1);
        }
    }
}
