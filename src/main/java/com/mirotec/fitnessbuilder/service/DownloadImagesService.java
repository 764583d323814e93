/*
 * Prefetches every exercise and session image into Fresco's disk cache from one background worker
 * and publishes progress. onCreate registers a connectivity receiver and the event bus, then
 * starts the worker. downloadImages loads both tables and walks the combined list, blocking on
 * each prefetch until dataSubscriber hands back its DataSource through the shared lock. Images
 * whose URLs fail are flagged not-found in memory and in the database. Each status is stored in
 * UserPreferences and posted on the event bus; a lost connection or low memory ends the worker
 * without stopping the service, so a later connectivity broadcast can restart it.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.util.MemoryUtils;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.util.SyncHelper;

import java.util.ArrayList;
import java.util.List;

import logging.core.AppLogger;

import org.greenrobot.eventbus.ThreadMode;

public class DownloadImagesService extends Service {
    /**
     * Preferences store for the logged-in user and the last DownloadStatus; downloadImages reaches
     * it as this.session because a local Session variable shadows it.
     */
    UserPreferences session;
    org.greenrobot.eventbus.EventBus eventBus;
    ContentResolver contentResolver;

    /**
     * Cleared by onDestroy on the main thread and polled by the worker, hence volatile; the worker
     * exits at its next check.
     */
    private volatile boolean running;
    /**
     * Count and total feed progressPercent; written by the worker and read by status reports from
     * other threads.
     */
    private volatile int downloadedCount;
    private volatile int totalCount;
    /**
     * Non-null while a worker counts as active; the stop helpers null it so startWorkerThread can
     * launch a new one.
     */
    private volatile Thread workerThread;
    /**
     * Result handed from dataSubscriber to the worker: reset to null before each request and set
     * by the subscriber under lock.
     */
    private volatile com.facebook.datasource.DataSource<Void> dataSource;

    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * All exercises followed by all sessions; only the worker thread touches this list.
     */
    private final List<Object> images = new ArrayList<>();

    private final Object lock = new Object();
    /**
     * Both outcomes store the DataSource and wake the worker, so a failure unblocks it just as a
     * success does; the worker then checks hasFailed itself.
     */
    private final com.facebook.datasource.BaseDataSubscriber<Void> dataSubscriber = new com.facebook.datasource.BaseDataSubscriber<Void>() {
        @Override
        protected void onNewResultImpl(com.facebook.datasource.DataSource<Void> dataSource) {
            synchronized (lock) {
                DownloadImagesService.this.dataSource = dataSource;
                lock.notifyAll();
            }
        }

        @Override
        protected void onFailureImpl(com.facebook.datasource.DataSource<Void> dataSource) {
            synchronized (lock) {
                DownloadImagesService.this.dataSource = dataSource;
                lock.notifyAll();
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadImagesService.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, DownloadImagesService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        AppLogger.log("onCreate");

        App.getAppComponent(this).inject(this);

        // CONNECTIVITY_ACTION broadcasts let the service restart the worker after it stopped for
        // lack of network.
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        eventBus.register(this);

        // Starting the worker here rather than in onStartCommand means repeated start calls do not
        // spawn extra workers.
        startWorkerThread();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        AppLogger.log("onDestroy");

        // Only signals the worker, which notices at its next running check; the status reported
        // here carries running=false.
        running = false;
        reportStatus();
        unregisterReceiver(connectivityReceiver);
        eventBus.unregister(this);
        super.onDestroy();
    }

    private void finish(String message) {
        AppLogger.log(message);
        stopSelf();
    }

    private void startWorkerThread() {
        // Prevents a second worker when a connectivity broadcast arrives while one is running.
        if (workerThread == null) {
            AppLogger.log("Start worker thread");

            running = true;
            workerThread = new Thread(() -> downloadImages());
            workerThread.start();
        }
    }

    final void downloadImages() {
        // Lowers this thread's priority so the downloads compete less with the UI.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        int index;
        String url;
        Session session;
        com.facebook.imagepipeline.core.ImagePipeline imagePipeline =
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        // Seeds the first report with the last persisted progress. totalCount is 100 until the
        // real count is known, so a saved progress of 40 is reported against a base of 100.
        DownloadStatus status = this.session.getLastDownloadImagesStatusEvent();
        if (status != null) {
            downloadedCount = status.progress;
        }
        totalCount = 100;
        reportStatus();

        Cursor cursor = Tables.imageTable
                .allQuery()
                .query(contentResolver);
        ArrayList<Session> sessions;
        try {
            sessions = Tables.imageTable.fromCursorList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        cursor = Tables.screenTable
                .selectWithImages()
                .query(contentResolver);
        ArrayList<Exercise> exercises;
        try {
            exercises = Tables.screenTable.fromCursorList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        images.clear();
        images.addAll(exercises);
        images.addAll(sessions);

        if (images.isEmpty()) {
            finish("Finished because there are no images");
            return;
        }

        // From here on, progress is measured against the real item count.
        totalCount = images.size();
        User user = this.session.getLoggedInUser();
        if (user == null) {
            finish("Finished because loggedUser is null");
            return;
        }

        for (index = 0; index < images.size(); index++) {
            if (!running) {
                AppLogger.log("Service has been stopped");
                return;
            }

            if (MemoryUtils.isLowMemory()) {
                stopOnLowMemory();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this, true)) {
                stopOnNoConnection();
                return;
            }
            // Fires at index 0, 1000, 2000 and so on, so with 2500 images downloadedCount is
            // recomputed by SyncHelper three times; the first replaces the seeded value.
            if (index % 1000 == 0) {
                updateLoadedCount(user);
                if (!running) {
                    AppLogger.log("Service has been stopped");
                    return;
                }
            }

            // Reported for every item, so listeners see progress as each image starts.
            reportStatus();

            Object imageObject = images.get(index);
            boolean completed = false;

            url = "";

            if (imageObject instanceof Session) {
                session = (Session) imageObject;
                // completed marks an image whose URL failed earlier; it is skipped without a
                // request.
                completed = session.urlNotFound;
                url = session.getImageUrl();
            }
            if (imageObject instanceof Exercise) {
                Exercise exercise = (Exercise) imageObject;
                completed = exercise.imageUrlNotFound;
                url = exercise.resolveImagePath(user, null);
            }

            // Normalizes a null URL so Uri.parse never receives null.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            Uri uri = Uri.parse(url);

            if (completed) {
                logFormatted("Image %d already not found", index + 1);
            } else if (!imagePipeline.isInDiskCacheSync(uri)) {
                logFormatted("Load image %d with url: %s", index + 1, url);

                // Clears the shared result before subscribing so the wait below cannot see the
                // previous image's DataSource.
                dataSource = null;

                com.facebook.datasource.DataSource<Void> dataSource = imagePipeline
                        .prefetchToDiskCache(ImageRequestBuilder.newBuilderWithSource(uri)
                                .setRequestPriority(com.facebook.imagepipeline.common.Priority.LOW)
                                .build(), this);

                // UiThreadImmediateExecutorService delivers the callback on the main thread while
                // the worker blocks below.
                dataSource.subscribe(
                        dataSubscriber,
                        com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());

                // Block until the subscriber reports a result for this request.
                synchronized (lock) {
                    // Checking under the lock covers a result that arrived before the worker got
                    // here, so that wakeup is not lost.
                    if (this.dataSource == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failure seen while memory is low or the network is gone stops the worker
                // instead of flagging the URL; only a failure with both checks passing marks the
                // image not found.
                if (this.dataSource.hasFailed()) {
                    if (MemoryUtils.isLowMemory()) {
                        stopOnLowMemory();
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(this, true)) {
                        stopOnNoConnection();
                        return;
                    }

                    logFormatted("Image %d not found url", index + 1);

                    if (imageObject instanceof Session) {
                        // Models are rebuilt through their builders with the flag set, replaced in
                        // the list and written to their table, so later runs skip the URL.
                        imageObject = new Session
                                .SessionBuilder((Session) imageObject)
                                .setUrlNotFound(true)
                                .create();
                        images.set(index, imageObject);
                        Tables.imageTable
                                .markUrlNotFound((Session) imageObject)
                                .update(contentResolver);
                    }
                    if (imageObject instanceof Exercise) {
                        imageObject = new Exercise
                                .ExerciseBuilder((Exercise) imageObject)
                                .setImageUrlNotFound(true)
                                .build();
                        images.set(index, imageObject);
                        Tables.screenTable
                                .markImageNotFound((Exercise) imageObject)
                                .update(contentResolver);
                    }
                }

                // Failed requests advance the count as well as successful ones.
                downloadedCount++;
            } else {
                logFormatted("Image %d already downloaded", index + 1);
            }
        }

        // Reached only after every item was handled; stopSelf leads to onDestroy, which reports
        // running=false.
        finish("Download images complete successful");
    }

    private void updateLoadedCount(@NonNull User user) {
        downloadedCount = SyncHelper.countReadyItems(images, user);
        logFormatted("Already loaded images: %d", downloadedCount);
    }

    private void stopOnNoConnection() {
        AppLogger.log("Stop worker thread, because no connection");

        reportStatus();
        // The service keeps running with no worker, so the connectivity receiver can restart it
        // when the network returns; running stays true.
        workerThread = null;
    }

    private void stopOnLowMemory() {
        AppLogger.log("Stop worker thread, because no free memory");

        // Status code 1 marks the low-memory stop; every other report uses 0.
        postStatus(1);
        workerThread = null;
    }

    private int progressPercent() {
        return SyncHelper.percentComplete(downloadedCount, totalCount);
    }

    private synchronized void reportStatus() {
        postStatus(0);
    }

    /**
     * Synchronized so worker and main-thread reports do not interleave. Each status is saved to
     * preferences, where downloadImages reads it on its next start, and then posted on the event
     * bus.
     */
    private synchronized void postStatus(int statusCode) {
        DownloadStatus status = new DownloadStatus(
                running,
                progressPercent(),
                statusCode
        );
        session
                .edit()
                .setLastDownloadImagesStatusEvent(status)
                .apply();
        eventBus.post(status);
    }

    private void onConnectionChanged() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            AppLogger.log("Connection received");
            startWorkerThread();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEvent event) {
        // Posting a DownloadEvent is how other components ask for the current status; the answer
        // arrives as a fresh DownloadStatus on the bus.
        reportStatus();
    }

    // Detailed progress logging is disabled.
    private void logFormatted(String format, Object... args) {
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectionChanged();
        }
    }

    public static class DownloadEvent {
    }

    /**
     * SerializedName pins the JSON field names Gson uses for this class.
     */
    public static class DownloadStatus {
        @com.google.gson.annotations.SerializedName("isRunning")
        public final boolean running;
        @com.google.gson.annotations.SerializedName("progress")
        public final int progress;
        @com.google.gson.annotations.SerializedName("statusCode")
        public final int statusCode;

        public DownloadStatus(boolean running, int progress) {
            this(running, progress, 0);
        }

        public DownloadStatus(boolean running, int progress, int statusCode) {
            this.running = running;
            this.progress = progress;
            this.statusCode = statusCode;
        }
    }
}
