package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.view.CachedVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a video to a temporary file and renames it to its final path.
 */
final class VideoDownloadTask implements Runnable {

    private final CachedVideoView view;
    private final String url;
    private final String tempPath;
    private final String finalPath;

    private VideoDownloadTask(CachedVideoView view, String url, String tempPath, String finalPath) {
        this.view = view;
        this.url = url;
        this.tempPath = tempPath;
        this.finalPath = finalPath;
    }

    public static Runnable create(CachedVideoView view, String url, String tempPath, String finalPath) {
        return new VideoDownloadTask(view, url, tempPath, finalPath);
    }

    @Override
    public void run() {
        try {
            // allowDownload is true only while this thread works. It is reset on both the success
            // and failure paths.
            view.allowDownload = true;

            // Open a connection to that URL.
            URLConnection conection = new URL(url).openConnection();

            // Create the new temp file
            File videoFile = new File(tempPath);
            // createNewFile does nothing if the temp file exists; FileOutputStream then truncates
            // it.
            videoFile.createNewFile();
            videoFile.setReadable(true);
            // When the file is not writable the copy is skipped, but the rename below still runs.
            if (videoFile.canWrite()) {
                // copy closes both the connection stream and the file stream.
                StreamUtils.copy(conection.getInputStream(), new FileOutputStream(videoFile), 1024);
            }

            // Create the new final file
            File newFile = new File(finalPath);
            newFile.createNewFile();
            newFile.setReadable(true);
            // Moves the temp file onto the final path that was created empty just above.
            videoFile.renameTo(newFile);
            // Downloading process ends

            view.allowDownload = false;

            // Playback switches to the file only if the view reports cacheReady. Otherwise the
            // file waits for the next load.
            if (view.cacheReady) {
                // Switch to the file source after download has been completed.
                view.post(VideoReadyTask.create(view, finalPath));
            }
        } catch (Exception e) {
            view.allowDownload = false;

            // Error code 1 means FileNotFoundException and 0 any other failure. It is posted to
            // the view's thread.
            view.post(VideoErrorTask.create(view,
                    (e instanceof FileNotFoundException ? 1 : 0)));
        }
    }
}
