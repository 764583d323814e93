/*
 * Runs a one-shot data sync as a foreground Android service. onCreate injects collaborators, shows
 * the progress notification, registers two broadcast receivers and the event bus, then starts a
 * single worker thread that executes runSync. runSync runs in fixed order: validate the user,
 * fetch the subscription, pull content, push pending local operations, and pull once more if
 * anything was pushed. Every outcome except a stop ends the service through finish and stopSelf.
 * The worker shares the volatile stopped and pushing flags with the main thread and blocks on the
 * workerThread monitor inside reconnect, which the connectivity receiver and onDestroy wake.
 */
package com.mirotec.fitnessbuilder.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.result.AgreementDeclinedEvent;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.User.UserBuilder;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.sync.AlreadyStoppedException;
import com.mirotec.fitnessbuilder.sync.BatchException;
import com.mirotec.fitnessbuilder.sync.EntityType;
import com.mirotec.fitnessbuilder.sync.MaxAttemptsException;
import com.mirotec.fitnessbuilder.sync.PullSync;
import com.mirotec.fitnessbuilder.sync.PushSync;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.sync.SyncStateListener;
import com.mirotec.fitnessbuilder.sync.SyncStatus;
import com.mirotec.fitnessbuilder.sync.UnauthorizedException;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.util.ForegroundServiceController;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ImageUploader;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.util.NotificationHelper;
import com.mirotec.fitnessbuilder.util.FacebookShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Acts as the SyncStateListener handed to both PullSync and PushSync, and supplies isOnline,
 * onProgress and reconnect to them.
 */
public class SyncService extends Service implements SyncStateListener {

    /**
     * Carries no data. On receipt, the service calls resumeWork on the main thread.
     */
    public static class SyncRequestEvent { }

    /**
     * Posted once at the end of each successful validateUser run.
     */
    public static class UserValidatedEvent { }

    /**
     * Posted only when the server's current plan differs from the local one and the local profile
     * has no unsynced changes.
     */
    public static class ProfileChangedEvent { }

    /**
     * Handles the stopAction broadcast sent by stop(Context). It ends the run as unsuccessful, so
     * onDestroy reports FAILED.
     */
    private class ForceStopReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            finish("Force stop", false);
        }
    }

    /**
     * Fires on every connectivity change, losses included. onConnectionAvailable wakes the worker
     * only if a network is available at that moment.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            onConnectionAvailable();
        }
    }

    private static final ForegroundServiceController foregroundController = new ForegroundServiceController(SyncService.class);
    /**
     * Built from the class name, giving the fully qualified name of SyncService followed by .STOP.
     * The receiver registered in onCreate filters on this exact string.
     */
    private static final String stopAction = SyncService.class.getName() + ".STOP";

    /**
     * The worker starts only in onCreate. A start request that reaches a running instance goes to
     * onStartCommand, which only re-posts the foreground notification.
     */
    public static void start(Context context) {
        timber.log.Timber.d("Start sync service from " + context.getClass().getName());
        foregroundController.start(context, null);
    }

    /**
     * Besides going through the controller, it broadcasts stopAction. A running instance's
     * ForceStopReceiver turns that broadcast into finish with a false result.
     */
    public static void stop(Context context) {
        timber.log.Timber.d("Stop sync service from " + context.getClass().getName());
        foregroundController.stop(context);
        context.sendBroadcast(new Intent(stopAction));
    }

    /**
     * These fields are filled by the inject call in onCreate. Nothing may read them before that
     * call.
     */
    @Inject Api api;
    @Inject AnonymousApi anonymousApi;
    @Inject ContentResolver resolver;
    @Inject UserPreferences preferences;
    @Inject UserProfile userProfile;
    @Inject ColorTheme colorTheme;
    @Inject ImageLoader imageLoader;
    @Inject ApiCommands apiCommands;
    @Inject EventAlarmScheduler alarmScheduler;
    @Inject ProductDefinition productCache;
    @Inject NotificationHelper notificationHelper;
    @Inject EventBus eventBus;
    @Inject CalendarEventSync calendarEventSync;

    /**
     * Runs runSync, and a Thread can be started only once, so each instance syncs once. The same
     * object is the monitor for reconnect's wait and wakeWorker's notifyAll, so both must
     * synchronize on it.
     */
    private final Thread workerThread = new Thread(this::runSync);
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    private final ForceStopReceiver forceStopReceiver = new ForceStopReceiver();

    /**
     * Set only in onDestroy on the main thread and read by the worker between steps. Being
     * volatile, the worker sees the change without taking a lock.
     */
    private volatile boolean stopped;
    /**
     * Set true when the push phase begins and reset to false only when a second pull follows. If
     * nothing was pushed, it stays true until the run ends. resumeWork uses it to pick which sync
     * to refresh.
     */
    private volatile boolean pushing;
    /**
     * Read in onDestroy to choose between STOPPED and FAILED. It defaults to false, so a destroy
     * that happens before any finish call reports FAILED.
     */
    private boolean finishedOk;

    private NotificationManagerCompat notificationManager;

    private PullSync pullSync;
    private PushSync pushSync;

    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onCreate() {
        timber.log.Timber.d("onCreate");

        // Must come first, because every later step in onCreate reads injected fields.
        App.getAppComponent(this).inject(this);

        notificationManager = NotificationManagerCompat.from(this);

        // PullSync writes its batches through applyBatch and passes reminders to rescheduleAlerts.
        // The language and country codes are read once, here.
        pullSync = new PullSync(
            api, this, this::applyBatch, this::rescheduleAlerts,
            AppUtils.getLanguageCode(), AppUtils.getCountryCode()
        );

        // PushSync receives the logged-in user as read at this moment, before validateUser
        // replaces the stored profile.
        pushSync = new PushSync(
            api,
            resolver,
            this,
            userProfile.getLoggedInUser(),
            userProfile.getEmailWorkoutLogConfig()
        );

        // Puts the service in the foreground with the indeterminate PREPARING notification before
        // any work starts.
        showForeground();

        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        registerReceiver(forceStopReceiver, new IntentFilter(stopAction));

        eventBus.register(this);

        // Started last, after the receivers and the bus are registered. That way a worker already
        // waiting in reconnect can be woken by the connectivity receiver.
        workerThread.start();

        foregroundController.onServiceStopped(this);
    }

    private void showForeground() {
        startForeground(NotificationHelper.ChannelType.SYNC_SERVICE.value,
            buildNotification(SyncStatus.PREPARING, 0, 0));
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it. Each start
     * request re-posts the foreground notification.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        timber.log.Timber.d("onStartCommand");
        showForeground();
        return START_NOT_STICKY;
    }

    @Override public void onDestroy() {
        timber.log.Timber.d("onDestroy");
        // Receivers and the bus are detached first, so no late broadcast or event calls finish or
        // wakeWorker during teardown.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(forceStopReceiver);
        eventBus.unregister(this);
        pullSync.stop();
        pushSync.stop();
        // stopped must be set before wakeWorker. reconnect checks it under the same lock, so the
        // worker either sees true and skips the wait, or is already waiting and gets the
        // notifyAll. It then returns, finds stopped true and throws AlreadyStoppedException.
        stopped = true;
        wakeWorker();
        // Reports the final status after the flag is set. STOPPED if a finish call recorded
        // success, FAILED otherwise.
        onProgress(finishedOk ? SyncStatus.STOPPED : SyncStatus.FAILED, null, 0, 0);
        super.onDestroy();
    }

    /**
     * Records the outcome before stopSelf, so onDestroy, which runs later on the main thread, can
     * read it. Called from the worker, both receivers and the bus handler.
     */
    private void finish(String log, boolean result) {
        timber.log.Timber.d(log);
        finishedOk = result;
        stopSelf();
    }

    /**
     * notifyAll must hold the workerThread monitor, or it throws IllegalMonitorStateException.
     */
    private void wakeWorker() {
        synchronized (workerThread) {
            timber.log.Timber.d("Notify worker thread");
            workerThread.notifyAll();
        }
    }

    final void runSync() {
        timber.log.Timber.d("Start sync data with content date %1$s and user content date %2$s",
                preferences.getContentLastSyncDate(), preferences.getUserContentLastSyncDate());
        try {
            timber.log.Timber.d("Validate user");
            validateUser();
            timber.log.Timber.d("Get subscription");
            fetchSubscription();
            timber.log.Timber.d("Start pull");
            pullData();
            timber.log.Timber.d("Start push");
            // The flag switches before pushPending, so resumeWork calls made during the push
            // refresh pushSync instead of pullSync.
            pushing = true;
            // The second pull runs only if at least one push batch was applied. pushing is cleared
            // first, so resumeWork refreshes the pull again.
            if (pushPending()) {
                timber.log.Timber.d("Start pull pushed data");
                pushing = false;
                pullData();
            }
            finish("Sync complete successful", true);
        }
        catch (AlreadyStoppedException ex) {
            timber.log.Timber.d("Service has been stopped");
        }
        catch (MaxAttemptsException ex) {
            finish("Finished because there was a lot of attempts", false);
        }
        catch (BatchException ex) {
            timber.log.Timber.e(ex, "Batch error");
            finish("Finished because there batch error", false);
        }
        catch (UnauthorizedException ex) {
            finish("Finished because user unauthorized", false);
        }
        catch (Exception ex) {
            timber.log.Timber.e(ex, "Sync error");
            finish("Sync complete with error: " + ex.getMessage(), false);
        }
    }

    /**
     * Retries indefinitely on IOException, waiting in reconnect between attempts. Any other
     * exception posts AgreementDeclinedEvent, which this service's own handler also turns into
     * finish false, and is rethrown as UnauthorizedException.
     */
    private void validateUser() throws UnauthorizedException, AlreadyStoppedException {
        for (;;)
            try {
                if (stopped)
                    throw new AlreadyStoppedException();
                resumeWork();
                // For a non-2xx response Retrofit's body() is null. The field access on the next
                // line then throws, and the generic catch treats the case as unauthorized.
                User remoteProfile = api.validateUser().execute().body();
                User localProfile = userProfile.getLoggedInUser();
                // Example: local plan A, server plan B. With needSync false this is true. With
                // needSync true it is false, because the local plan is kept below.
                boolean planChanged = !localProfile.needSync &&
                        !localProfile.isCurrentPlan(remoteProfile.currentPlanId);
                // Starts from the server copy but keeps the local ssoToken and the needSync flag.
                UserBuilder updatedProfile = new UserBuilder(remoteProfile)
                        .setSsoToken(localProfile.ssoToken)
                        .setNeedSync(localProfile.needSync);
                // Runs only for non-free products.
                if (!productCache.isFree())
                    FacebookShare.loadPageInfo(updatedProfile, localProfile, remoteProfile, anonymousApi,
                            productCache.getDescription());
                // Local changes that have not been pushed yet win over the server copy
                if (localProfile.needSync)
                    updatedProfile
                            .setFitnessLevel(localProfile.fitnessLevel)
                            .setActivityLevel(localProfile.activityLevel)
                            .setCurrentPlanId(localProfile.currentPlanId)
                            .setCurrentPlanStartDate(localProfile.currentPlanStartDate)
                            .setLocalImageUri(localProfile.localImageUri)
                            .setLocalBannerImageUri(localProfile.localBannerImageUri)
                            .setLastName(localProfile.lastName)
                            .setFirstName(localProfile.firstName)
                            .setGender(localProfile.gender)
                            .setBirthday(localProfile.birthday)
                            .setUnits(localProfile.units)
                            .setWeight(localProfile.weight)
                            .setHeight(localProfile.height)
                            .setCompanyFullName(localProfile.companyFullName)
                            .setCompanyDisplayName(localProfile.companyDisplayName)
                            .setLocalCompanyLogo(localProfile.localCompanyLogo)
                            .setHasCompanyLogo(localProfile.hasCompanyLogo)
                    ;
                // Checked again after the network calls, so a stop during them does not overwrite
                // the stored profile.
                if (stopped)
                    throw new AlreadyStoppedException();
                userProfile.setLoggedInUser(updatedProfile.build());
                colorTheme.refreshColors();
                // Passes the just-stored user, which already carries the local overrides, so those
                // overrides are what gets uploaded.
                if (localProfile.needSync)
                    syncProfile(userProfile.getLoggedInUser());
                if (planChanged)
                    eventBus.post(new ProfileChangedEvent());
                eventBus.post(new UserValidatedEvent());
                break;
            }
            catch (AlreadyStoppedException ex) {
                throw ex;
            }
            catch (IOException ex) {
                reconnect();
            }
            catch (Exception ex) {
                timber.log.Timber.e(ex, "Validate user error");
                eventBus.post(new AgreementDeclinedEvent());
                throw new UnauthorizedException();
            }
    }

    /**
     * Uploads each pending local image (profile, banner, logo) and then sends the profile. An
     * IOException is logged and swallowed, which leaves needSync true, so the profile is sent
     * again on a later sync. AlreadyStoppedException is rethrown so runSync sees the stop.
     */
    private void syncProfile(User user) throws AlreadyStoppedException {
        try {
            if (!TextUtils.isEmpty(user.localImageUri)) {
                if (ImageUploader.uploadFile(api, user, user.localImageUri, "profile") != null) {
                    String newLocalUri = userProfile.getLoggedInUser().localImageUri;
                    // Clears the local URI only if it still matches what was uploaded. Example: X
                    // was uploaded but the user has since picked Y, so Y stays pending for the
                    // next sync.
                    if (user.localImageUri.equals(newLocalUri))
                        userProfile.updateLoggedInUser(builder -> builder.setLocalImageUri(null));
                    imageLoader.refreshUserPic();
                    prefetchImage(imageLoader.getUserPicUrl());
                }
            }
            if (!TextUtils.isEmpty(user.localBannerImageUri)) {
                if (ImageUploader.uploadFile(api, user, user.localBannerImageUri, "banner") != null) {
                    String newBannerUri = userProfile.getLoggedInUser().localBannerImageUri;
                    if (user.localBannerImageUri.equals(newBannerUri))
                        userProfile.updateLoggedInUser(builder -> builder.setLocalBannerImageUri(null));
                    imageLoader.refreshBanner();
                    prefetchImage(imageLoader.getBannerUrl());
                }
            }
            if (!TextUtils.isEmpty(user.localCompanyLogo)) {
                if (ImageUploader.uploadFile(api, user, user.localCompanyLogo, "logo") != null) {
                    String newBannerUri = userProfile.getLoggedInUser().localCompanyLogo;
                    if (user.localCompanyLogo.equals(newBannerUri))
                        userProfile.updateLoggedInUser(builder -> builder.setLocalCompanyLogo(null));
                    imageLoader.refreshCompanyLogo();
                    prefetchImage(imageLoader.getCompanyLogoUrl());
                }
            }
            // Re-read after the uploads, so the profile sent reflects any local URIs that were
            // cleared.
            User updated = userProfile.getLoggedInUser();
            if (updated != null) {
                Response<User> response = api.updateProfile(updated).execute();
                if (response != null && response.body() != null) {
                    if (stopped)
                        throw new AlreadyStoppedException();
                    // The server's reply becomes the stored profile with needSync false. This is
                    // the only place in the file where needSync is cleared.
                    userProfile.setLoggedInUser(new UserBuilder(response.body()).setNeedSync(false).build());
                }
            }
        }
        catch (AlreadyStoppedException ex) {
            throw ex;
        }
        catch (IOException ex) {
            timber.log.Timber.e(ex, "Update profile error");
        }
    }

    private void prefetchImage(String url) {
        // Low priority, so this disk-cache prefetch yields to image requests the UI makes.
        ImageRequest request = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setRequestPriority(Priority.LOW)
            .build();
        Fresco.getImagePipeline()
                .prefetchToDiskCache(request, this);
    }

    /**
     * Follows the same retry pattern as validateUser: IOException waits in reconnect and retries,
     * and any other exception is treated as unauthorized.
     */
    private void fetchSubscription() throws UnauthorizedException, AlreadyStoppedException {
        for (;;)
            try {
                if (stopped)
                    throw new AlreadyStoppedException();
                resumeWork();
                Response<SubscriptionStatus> response = api.getSubscription().execute();
                // The body is passed on unchecked. It is null for an unsuccessful response.
                userProfile.setSubscriptionStatus(response.body());
                if (userProfile.getPhotoStore() == null)
                    apiCommands.fetchSubscriptionPrices();
                break;
            }
            catch (AlreadyStoppedException ex) {
                throw ex;
            }
            catch (IOException ex) {
                reconnect();
            }
            catch (Exception ex) {
                timber.log.Timber.e(ex, "Subscription error");
                eventBus.post(new AgreementDeclinedEvent());
                throw new UnauthorizedException();
            }
    }

    private void pullData() throws AlreadyStoppedException, MaxAttemptsException, BatchException {
        // Both windows start from the dates stored by the last successful pull.
        org.joda.time.LocalDateTime sinceDate = preferences.getContentLastSyncDate();
        org.joda.time.LocalDateTime userSinceDate = preferences.getUserContentLastSyncDate();
        // Taken before the pull runs. Changes made on the server during the pull fall inside the
        // next sync's window.
        org.joda.time.LocalDateTime now = new org.joda.time.LocalDateTime();
        pullSync.run(sinceDate, userSinceDate, now);
        // Written only after run returns normally. If the pull throws, both dates stay as they
        // were and the next sync repeats the same window.
        preferences.edit()
                .setContentLastSyncDate(now)
                .setUserContentLastSyncDate(now)
                .apply();
    }

    /**
     * Collects and applies push batches until collectOperations returns an empty list. Each batch
     * is applied before the next collection. Example: a batch of 3 followed by an empty one means
     * one apply and a result of true. Exceptions from applyBatch propagate to runSync.
     */
    private boolean pushPending() throws RemoteException, OperationApplicationException, AlreadyStoppedException, MaxAttemptsException {
        boolean pushed = false;
        ArrayList<ContentProviderOperation> operations;
        do {
            operations = pushSync.collectOperations();
            if (!operations.isEmpty()) {
                pushed = true;
                resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", operations);
            }
        } while (!operations.isEmpty());
        return pushed;
    }

    /**
     * Used only by PullSync. Any failure while applying a pull batch becomes a BatchException,
     * which runSync logs and ends as failed. Push batches bypass this wrapper.
     */
    private void applyBatch(ArrayList<ContentProviderOperation> operations) throws BatchException {
        try {
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", operations);
        }
        catch (Exception ex) {
            throw new BatchException(ex);
        }
    }

    /**
     * For each reminder marked deleted (allDay holds mark_deleted), the stored schedule row with
     * its server id (endTime) is read. If that row is a favorite, its calendar event is deleted.
     * Alarms are rescheduled even when the list is empty.
     */
    private void rescheduleAlerts(List<Reminder> favorites) {
        for (Reminder event : favorites) {
            if (event.allDay) {
                // try-with-resources closes the cursor even if deleteEvent throws.
                try (Cursor cursor = Tables.scheduleTable.queryByServerId(event.endTime).query(resolver)) {
                    Reminder old = Tables.scheduleTable.firstFromCursor(cursor);
                    if (old != null && old.favorite)
                        calendarEventSync.deleteEvent(old);
                }
            }
        }
        alarmScheduler.rescheduleAlarms();
    }

    /**
     * The three in-progress states share one format string with completed and total, for example 3
     * and 10. Any status not listed, STOPPED among them, gets the success text.
     */
    @SuppressLint("StringFormatMatches") private String statusText(SyncStatus status, int completed, int total) {
        switch (status) {
            case PREPARING: return getString(R.string.sync_status_preparing);
            case FAILED: return getString(R.string.sync_status_failed);
            case WAITING_NETWORK: return getString(R.string.sync_status_waiting_connection);
            case RETRIEVING_SYSTEM_CONTENT:
            case RETRIEVING_USER_CONTENT:
            case PUSHING_USER_CONTENT: return getString(R.string.sync_status_in_progress_format, completed, total);
            default: return getString(R.string.sync_status_successful);
        }
    }

    private Notification buildNotification(SyncStatus status, int completed, int total) {
        // Creates the channel before each build, so the builder always has a channel to post to.
        notificationHelper.createChannel(NotificationHelper.ChannelType.SYNC_SERVICE);
        Notification.Builder notificationBuilder = notificationHelper.createBuilder(
            NotificationHelper.ChannelType.SYNC_SERVICE,
            NotificationConsumer.getInstance()
        );
        Notification notification = notificationBuilder
                .setContentText(statusText(status, completed, total))
                .setContentIntent(PendingIntent.getActivity(
                    this, 0, MainActivity.createSyncIntent(this), PendingIntent.FLAG_IMMUTABLE))
                .setProgress(total, completed, status == SyncStatus.PREPARING)
                .build()
        ;
        // Set on the built notification: no defaults when the channel is mute, otherwise the
        // default sound.
        notification.defaults = NotificationHelper.ChannelType.SYNC_SERVICE.mute
            ? 0
            : Notification.DEFAULT_SOUND
        ;
        return notification;
    }

    /**
     * The sync notification needs nothing beyond NotificationHelper's defaults; the text, intent and
     * progress are set on the built notification in buildNotification.
     */
    static void configureNotification(Notification.Builder builder) {
    }

    /**
     * Used by PullSync and PushSync through the listener interface, and by reconnect to choose how
     * long to wait.
     */
    @Override public boolean isOnline() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override public void onProgress(SyncStatus status, EntityType type, double progress, int total) {
        // Clamps progress to total. Example: 12.0 with a total of 10 becomes 10.
        progress = progress < total ? progress : total;
        SyncProgress event = new SyncProgress(status, progress, total);
        timber.log.Timber.d("Sync status: %1$s [ %2$s | %3$,.2f/%4$d ]", status, type, progress, total);
        // Saves the latest event so it can be read back from preferences after the service is
        // gone.
        preferences.edit().setLastSyncStatusEvent(event).apply();
        // STOPPED posts no notification update. It is still saved and broadcast on the bus.
        if (status != SyncStatus.STOPPED) {
            notificationManager.notify(
                    NotificationHelper.ChannelType.SYNC_SERVICE.value,
                    buildNotification(status, (int) progress, total)
            );
        }
        eventBus.post(event);
    }

    // Blocks the worker thread while offline until the connectivity receiver wakes it up; while
    // online (the request itself failed) it waits 5 s before the caller retries
    @Override public boolean reconnect() {
        try {
            synchronized (workerThread) {
                // stopped is checked under the lock that wakeWorker takes after onDestroy sets it,
                // so a stop cannot slip in between this check and the wait.
                if (!stopped)
                    workerThread.wait(isOnline() ? 5000 : 0);
            }
        }
        catch (Exception ex) {
            timber.log.Timber.e(ex, "Connection lost");
        }
        // Always returns true, including when the wait was interrupted. The caller then loops and
        // rechecks stopped.
        return true;
    }

    private void onConnectionAvailable() {
        // Connectivity broadcasts also arrive on loss, so the worker is woken only when a network
        // is actually available.
        if (NetworkUtils.isNetworkAvailable(this)) {
            timber.log.Timber.d("Connection received");
            wakeWorker();
        }
    }

    /**
     * Called at the start of every validation and subscription attempt on the worker, and on
     * SyncRequestEvent on the main thread.
     */
    private void resumeWork() {
        if (pushing)
            pushSync.refresh();
        else
            pullSync.refreshProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(
            SyncRequestEvent ev) {
        resumeWork();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(
            AgreementDeclinedEvent ev) {
        // Also receives the AgreementDeclinedEvent that validateUser and fetchSubscription post
        // themselves, so their failures stop the service from both threads with a false result.
        finish("Sync has been aborted by logout", false);
    }

}
