/*
 * Reacts to login, logout and database-reset events posted on the EventBus. A LaunchRequest wipes
 * local user data when a different email logs in, stores the user in the session, starts the sync
 * and image download services, then replaces the task stack with home, onboarding or plan
 * selection screens. A SuccessResult is turned into an AgreementDeclinedEvent, whose handler stops
 * the services, closes or relaunches the UI and resets the session. The handlers share the fields
 * below, so all of them must be assigned before the first event is delivered.
 */
package com.mirotec.fitnessbuilder;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.onboarding.OnboardingActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.result.AgreementDeclinedEvent;
import com.mirotec.fitnessbuilder.result.LaunchRequest;
import com.mirotec.fitnessbuilder.result.SuccessResult;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ConnectivityMonitor;
import com.mirotec.fitnessbuilder.util.IntentLogger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import logging.core.AppLogger;

/**
 * Central application event dispatcher.
 */
public class AppEventHandler {

    /**
     * Used as the Context for starting services and activities and, cast to Application, to reach
     * the ConnectivityMonitor singleton.
     */
    private final App app;

    public AppEventHandler(App app) {
        this.app = app;
    }

    /**
     * Receives the clubId user property on login and has it cleared on logout, in both cases only
     * when clubManager.isFree() is true.
     */
    AnalyticsTracker analytics;

    /**
     * Target of the batch delete and of the cursor queries in hasCachedData, which run on the
     * thread of the event that triggers them.
     */
    ContentResolver contentResolver;

    CalendarEventSync calendarEventSync;

    UserPreferences userPrefs;

    ImageUrlStore imageUrlStore;

    EventBus eventBus;

    UserProfile session;

    ColorTheme colorTheme;

    /**
     * Drives the onboarding and analytics branches through isFree() and supplies the launch intent
     * used after logout and after a database reset.
     */
    ProductDefinition clubManager;

    /**
     * Delivered on a background thread, so the content-provider batch delete and the hasCachedData
     * queries do not block the UI; startActivities and finish are also called from this thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LaunchRequest request) {

        final User target = request.target;
        if (target == null) {
            throw new IllegalStateException("The user for authenticate success must not be null.");
        }

        final String lastLoggedInEmail = userPrefs.getLastLoggedInEmail();
        // No user or another user was logged in before
        if (TextUtils.isEmpty(lastLoggedInEmail) || !lastLoggedInEmail.equals(target.email)) {
            // Runs before the session, the sync service and the image service switch to the new
            // user, so they start from an emptied store.
            calendarEventSync.deleteAllEvents();
            deleteAllUserData();
            imageUrlStore.clearAll();
            // A null sync date is stored as -1 and read back as null; auto-download is switched
            // on, and because apply updates the in-memory preferences at once, the check below
            // then starts DownloadImagesService.
            userPrefs.edit()
                    .setUserContentLastSyncDate(null)
                    .setImagesAutoDownloading(true)
                    .apply();
        }

        session.setLoggedInUser(target);

        // Called after setLoggedInUser, so it runs against the new session.
        colorTheme.refreshColors();

        updateCrashlyticsUser(target);

        SyncService.start(app);
        if (userPrefs.isImagesAutoDownloading()) {
            DownloadImagesService.start(app);
        }

        // Start authenticated activities

        final Activity topActivity;
        if (request.controller != null) {
            topActivity = request.controller;
        } else {
            // With no requesting activity, the activity ConnectivityMonitor reports on top is
            // used; it supplies the Context for the intents and is the activity finished at the
            // end.
            topActivity = ConnectivityMonitor.getInstance((Application) app).getTopActivity();
        }

        final Intent[] goTo = buildStartIntents(topActivity, target, request.intents);
        // Only the first intent gets NEW_TASK|CLEAR_TASK, so the existing task is cleared and the
        // array becomes the new back stack, with the last intent on top.
        goTo[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        IntentLogger.logIntents("Authenticated. goTo = ", goTo);
        topActivity.startActivities(goTo);

        if (topActivity instanceof BaseActivity) {
            ((BaseActivity) topActivity).transitionNext();
        }

        // tracking
        if (clubManager.isFree()) {
            analytics.setUserProperty("clubId", clubManager.getName());
        }

        // The launching activity is finished last, after the new stack has been started and
        // transitionNext has run.
        topActivity.finish();
    }

    /**
     * Posts the event instead of handling logout inline, so every AgreementDeclinedEvent
     * subscriber, including the handler below, runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SuccessResult result) {
        // a logout request
        eventBus.post(new AgreementDeclinedEvent());
    }

    /**
     * Stops background work first, then either finishes the visible stack or, when isForeground()
     * is false, starts the launch intent in a fresh task; the clubId property, session and colors
     * are reset last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AgreementDeclinedEvent event) {
        SyncService.stop(app);
        DownloadImagesService.stop(app);

        final ConnectivityMonitor monitor = ConnectivityMonitor.getInstance((Application) app);

        if (monitor.isForeground()) {
            AppLogger.info("Logout in background.");
            // close the current task stack
            Activity activity = monitor.getTopActivity();
            if (activity != null) {
                activity.finishAffinity();
                AppLogger.info("Finish the current stack.");
            }
        }
        else {
            AppLogger.info("Logout in foreground.");

            // NEW_TASK is required because app is not an Activity context; CLEAR_TASK drops any
            // stack left in that task.
            app.startActivity(clubManager.createLaunchIntent(app)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        if (clubManager.isFree()) {
            analytics.setUserProperty("clubId", null);
        }

        // clear user session with default value.
        session.resetDefaults();

        colorTheme.refreshColors();
    }

    /**
     * Services are stopped before the stored version is zeroed and prepareDatabase is called with
     * userPrefs; subscribers get DbResetEvent before the launch intent restarts the UI in a
     * cleared task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DatabaseResetEvent event) {
        SyncService.stop(app);
        DownloadImagesService.stop(app);

        // reset DB version and databases
        userPrefs.edit().setDatabaseVersion(0).apply();
        DBProvider.prepareDatabase(app, userPrefs);
        eventBus.post(new DBProvider.DbResetEvent());

        app.startActivity(clubManager.createLaunchIntent(app)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Builds one delete-all operation per table and sends them in a single applyBatch call to the
     * DBProvider authority; any exception is only printed, so a failed wipe does not stop the
     * login flow.
     */
    private void deleteAllUserData() {

        final ArrayList<ContentProviderOperation> deleteAll = new ArrayList<>();
        deleteAll.add(Tables.clientTable.deleteAll().build());
        deleteAll.add(Tables.favoriteDao.deleteAll().build());
        deleteAll.add(Tables.workoutTable.deleteAll().build());
        deleteAll.add(Tables.sharedWorkoutDao.deleteAll().build());
        deleteAll.add(Tables.screenTable.deleteAll().build());
        deleteAll.add(Tables.historyRepsTable.deleteAll().build());
        deleteAll.add(Tables.workoutLogTable.deleteAll().build());
        deleteAll.add(Tables.scheduleTable.deleteAll().build());
        deleteAll.add(Tables.bodyStatsDao.deleteAll().build());
        deleteAll.add(Tables.broadcastProgramDao.deleteAll().build());

        try {
            contentResolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", deleteAll);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags crash reports with the user's id, email and full name; runs on every LaunchRequest, so
     * the values follow the latest login.
     */
    private void updateCrashlyticsUser(User user) {
        FirebaseCrashlytics.getInstance().setUserId(user.userId);
        FirebaseCrashlytics.getInstance().setCustomKey("user_email", user.email);
        FirebaseCrashlytics.getInstance().setCustomKey("user_name", user.getFullName());
    }

    // launching intents

    private Intent[] buildStartIntents(Context gateway, User user, Intent[] postIntents) {

        // Pending post-login intents take priority over the onboarding and plan checks: two
        // postIntents give a three-element array with the home intent first, so the second post
        // intent is on top and Back leads through the first to home.
        if (postIntents != null && postIntents.length > 0) {
            Intent[] redirects = new Intent[1 + postIntents.length];
            redirects[0] = MainActivity.createHomeIntent(gateway);
            System.arraycopy(postIntents, 0, redirects, 1, postIntents.length);

            AppLogger.debug("Build MainActivity intent with postIntents");
            return redirects;
        }

        // Checked before plan selection, so a user with incomplete profile data is onboarded even
        // without a plan.
        if (needsOnboarding(user)) {
            return new Intent[] { OnboardingActivity.newIntent(gateway) };
        }
        if (needsPlanSelection(user)) {
            return new Intent[] {
                    SelectPlanActivity.createIntent(gateway, null, true)
            };
        }

        AppLogger.debug("Build common MainActivity intent");
        return new Intent[] { MainActivity.createHomeIntent(gateway) };
    }

    /**
     * True only for users who are neither pro nor trainer, when isFree() is false, and when
     * gender, birthday or units is null or weight or height is 0; weight 0 alone is enough.
     */
    private boolean needsOnboarding(User user) {
        return !user.isProOrTrainer() && !clubManager.isFree() && (user.gender == null
                || user.birthday == null
                || user.units == null
                || user.weight == 0
                || user.height == 0);
    }

    private boolean needsPlanSelection(User user) {
        // hasCachedData is evaluated last, so its content queries run only for non-pro,
        // non-trainer users without a current plan.
        return !user.isProOrTrainer() && !user.hasCurrentPlan() && !hasCachedData();
    }

    /**
     * A single cached workout or shared workout is enough to skip plan selection. This runs up to two
     * content queries on the calling thread.
     */
    private boolean hasCachedData() {
        // Each cursor is closed in finally, including on the early return.
        final Cursor workouts = Tables.workoutTable.allQuery().query(contentResolver);
        try {
            if (workouts.getCount() > 0) {
                return true;
            }
        } finally {
            workouts.close();
        }
        final Cursor stats = Tables.sharedWorkoutDao.allQuery().query(contentResolver);
        try {
            return stats.getCount() > 0;
        } finally {
            stats.close();
        }
    }

    /**
     * Empty marker event; posting it triggers the database-reset handler above.
     */
    public static class DatabaseResetEvent {}
}
