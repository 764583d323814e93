package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.os.Environment;

import com.mirotec.fitnessbuilder.view.CachedVideoView;

import java.io.File;
import java.util.Arrays;

/**
 * Utility class to manage loading videos with some simple caching
 */
public class VideoCache {

    /**
     * If the video isn't cached yet, it is downloaded as a temporary file
     * and then renamed once it completes.
     */
    public static void loadVideo(CachedVideoView view, String url) {
        // Both paths go through getVideoPath, which may trim the cache, so a single load can trim
        // twice.
        String videoPath = getTempVideoPath(view.getContext(), url);
        String newPath = getVideoPath(view.getContext(), url);
        File videoFile = new File(videoPath);
        File newFile = new File(newPath);

        // A zero-length file counts as absent. It is deleted so the video is fetched again.
        if (videoFile.exists() && videoFile.length() == 0) {
            videoFile.delete();
        }
        if (newFile.exists() && newFile.length() == 0) {
            newFile.delete();
        }
        // When the final file exists, no download starts and no callback is posted.
        if (newFile.exists()) {
            // New file already downloaded.
        } else {
            // Each uncached load starts its own thread. Concurrent loads of one URL write to the
            // same temp path.
            new Thread(VideoDownloadTask.create(view, url, videoPath, newPath)).start();
        }
    }

    /**
     * Returns the full path for a name of the file cached on disk
     *
     * @param context The context used to find the cache directory
     * @param url The URL of the video being stored
     * @return The full path to the file on local storage
     */
    public static String getVideoPath(Context context, String url) {
        String videoDirectory = VideoCache.getCacheDirectory(context) + "/FitnessBuilderVideo";
        File dir = new File(videoDirectory);

        if (!dir.exists()) {
            // mkdir creates only the last directory level, and its result is ignored.
            dir.mkdir();
        } else {
            // Trimming runs only for an existing directory, since a newly created one is empty.
            trimCache(dir);
        }

        // The file name is the URL's hash in hex, so URLs with equal hashes share one file.
        String videoPath = videoDirectory + "/" + Integer.toHexString(url.hashCode());
        return videoPath;
    }

    /**
     * Returns the full path for a name of the temporary file cached on disk that is currently downloading
     *
     * @param context The context used to find the cache directory
     * @param url The URL of the file being downloaded
     * @return The full path to the file on local storage
     */
    public static String getTempVideoPath(Context context, String url) {
        return getVideoPath(context, url) + "_temp";
    }

    /**
     * Returns the application's external cache directory, or the internal one
     * when external storage isn't mounted
     *
     * @param context The context used to find the cache directory
     * @return The full path of the cache directory
     */
    public static String getCacheDirectory(Context context) {
        String cachePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Once the total exceeds 500 MB, deletes the oldest quarter of the entries, rounded down: 10
     * files gives 2, and fewer than 4 gives none. Temp files count too. The total is not rechecked
     * afterwards.
     */
    public static void trimCache(File dir) {
        File[] files = dir.listFiles();

        if (files == null) {
            return;
        }
        final float percentToRemove = 0.25f;
        final long maxSize = 500L * 1024L * 1024L; // 500MB in bytes

        // Get total size of cache
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }

        if (totalSize > maxSize) {
            int numToRemove = (int) ((float)files.length * percentToRemove);
            // Ascending order puts the oldest files first.
            Arrays.sort(files, LastModifiedComparator.getInstance());

            // Delete specified number of files
            for (int i = 0; i < numToRemove; i ++) {
                files[i].delete();
            }
        }
    }
}
