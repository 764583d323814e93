/*
 * Runs account, sharing, printing, support, subscription and local-database commands, and reports
 * each outcome by posting an event object on the EventBus instead of returning it. The nested
 * static classes are those events; most failures become ApiError for an unsuccessful HTTP reply or
 * ApiErrorException, and NetworkError for an IOException. Calls use Retrofit's blocking execute(),
 * so callers run these methods off the main thread. The six package-private fields are set by
 * ApiMembersInjector and must all be in place before any method runs. Local edits go to the
 * DBProvider authority in one applyBatch call and are followed by SyncService.start so they reach
 * the server.
 */
package com.mirotec.fitnessbuilder.api;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.ChallengeInvite;
import com.mirotec.fitnessbuilder.model.EmailRequest;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.ExerciseSession;
import com.mirotec.fitnessbuilder.model.PasswordChangeRequest;
import com.mirotec.fitnessbuilder.model.Prices;
import com.mirotec.fitnessbuilder.model.PrintConfig;
import com.mirotec.fitnessbuilder.model.ShareRequest;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Username;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.DeviceUtils;
import com.mirotec.fitnessbuilder.util.SyncHelper;
import com.mirotec.fitnessbuilder.util.WorkoutSyncHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

import retrofit2.Response;

public class ApiCommands {

    App app;

    EventBus eventBus;

    Api api;

    UserPreferences preferences;

    ContentResolver contentResolver;

    /**
     * Holds the logged-in user; changeEmail and fetchSubscription write back into it, and
     * clearImageCache reads the user from it.
     */
    UserProfile session;

    /**
     * On a 2xx reply the returned User's email is copied into the logged-in user through
     * UserInfoUpdater before EmailChanged is posted, so subscribers already find the new address
     * in the session. Any other status posts an ApiError with neither message nor exception.
     */
    public void changeEmail(EmailRequest emailRequest) {
        try {
            Response<User> response = api.changeEmail(emailRequest).execute();
            if (!response.isSuccessful()) {
                eventBus.post(new ApiError(null));
                return;
            }

            User userInfo = response.body();
            session.updateLoggedInUser(UserInfoUpdater.create(userInfo));

            eventBus.post(new EmailChanged(userInfo));
        } catch (ApiErrorException error) {
            error.printStackTrace();
            eventBus.post(new ApiError(error.getMessage(), error));
        } catch (IOException error) {
            error.printStackTrace();
            eventBus.post(new NetworkError(error));
        }
    }

    /**
     * The reply body is ignored; only the status decides between PasswordChanged and an ApiError
     * with no details.
     */
    public void changePassword(PasswordChangeRequest passwordChangeRequest) {
        try {
            Response<?> response = api.changePassword(passwordChangeRequest).execute();
            if (!response.isSuccessful()) {
                eventBus.post(new ApiError(null));
                return;
            }
            eventBus.post(new PasswordChanged());
        } catch (ApiErrorException error) {
            error.printStackTrace();
            eventBus.post(new ApiError(error.getMessage(), error));
        } catch (IOException error) {
            error.printStackTrace();
            eventBus.post(new NetworkError(error));
        }
    }

    public void unlockSharedWorkout(String workoutServerId) {
        // Any exception in this block, from the request, the database batch or the sleep, reaches
        // the single catch, which posts WorkoutUnlocked(false) followed by ApiError.
        try {
            // Unlock workout on server, but save it to local DB on our own
            Response<ExerciseSession> response = api.unlockSharedWorkout(workoutServerId).execute();
            ExerciseSession session = response.body();

            WorkoutEntity workout = session.toUser();
            // The user's copy ends one second after the server's end date, for example 10:00:00
            // becomes 10:00:01, so its timestamp is later than the shared original's.
            final WorkoutEntity userWorkout = new WorkoutEntity.WorkoutBuilder(workout)
                    .setEndDate(workout.endDate.plusSeconds(1))
                    .build();
            // The exercise rows, the workout insert and the shared row's mark-deleted update are
            // submitted together in one applyBatch call.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.addAll(Tables.screenTable.toOperations(session.toExercises()));
            ops.addAll(Tables.workoutTable.insertOperations(userWorkout));
            ops.add(Tables.sharedWorkoutDao.getMarkDeletedUpdate(workoutServerId).build());

            // WorkoutUnlocked(true) is posted before the batch is written, so subscribers hear of
            // success at least 500 ms before the rows exist; if applyBatch then throws,
            // WorkoutUnlocked(false) and ApiError follow the earlier true.
            eventBus.post(new WorkoutUnlocked(workoutServerId, true));

            Thread.sleep(500);

            contentResolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", ops);

            SyncService.start(app);
        } catch (Exception error) {
            error.printStackTrace();
            eventBus.post(new WorkoutUnlocked(workoutServerId, false));
            eventBus.post(new ApiError(error));
        }
    }

    /**
     * Only IOException is caught here. The ShareResult carries challengeInvite.pumpWorkoutDeviceId
     * in workoutId and myWorkoutServerId in workoutName, together with the server's Username
     * reply.
     */
    public void shareWorkout(ChallengeInvite challengeInvite) {
        try {
            Response<Username> response = api.shareWorkout(challengeInvite).execute();
            if (!response.isSuccessful()) {
                eventBus.post(new ApiError(null));
                return;
            }
            Username usernameResponse = response.body();
            eventBus.post(new ShareResult(challengeInvite.pumpWorkoutDeviceId, challengeInvite.myWorkoutServerId, usernameResponse));
        } catch (IOException error) {
            error.printStackTrace();
            eventBus.post(new NetworkError(error));
        }
    }

    /**
     * Follows the same pattern as shareWorkout; the result is keyed by the log's server id so a
     * subscriber can match it to its request.
     */
    public void emailWorkoutLog(ShareRequest shareRequest) {
        try {
            Response<Username> response = api.emailWorkoutLog(shareRequest).execute();
            if (!response.isSuccessful()) {
                eventBus.post(new ApiError(null));
                return;
            }
            Username usernameResponse = response.body();
            eventBus.post(new EmailLogResult(shareRequest.workoutLogServerId, usernameResponse));
        } catch (IOException error) {
            error.printStackTrace();
            eventBus.post(new NetworkError(error));
        }
    }

    public void print(String logid, PrintConfig.WorkoutType type, PrintConfig config) {
        try {
            PrintConfig.PrintOptions options = config.getPrintOptions();
            PrintConfig.ImageSize imageSize = config.getImageSize();
            PrintConfig.PaperType paperType = config.getPaperType();
            String language = AppUtils.getLanguageCode();
            String country = AppUtils.getCountryCode();

            // Each print setting that is null is passed on as null rather than as a default;
            // language and country come from the device locale helpers.
            Response<ResponseBody> response = api.print(logid, type != null ? type.getValue() : null, options != null ? options.getValue() : null, imageSize != null ? imageSize.getValue() : null, paperType != null ? paperType.getValue() : null, language, country).execute();
            if (!response.isSuccessful()) {
                eventBus.post(new ApiError(null));
                return;
            }
            // The whole response body is read into one String and posted unparsed.
            String body = response.body().string();
            eventBus.post(new PrintResult(body));
        } catch (IOException error) {
            error.printStackTrace();
            eventBus.post(new NetworkError(error));
        }
    }

    /**
     * Runs SyncHelper.prefetchImages synchronously and, if that took under 500 ms, sleeps a
     * further full 500 ms: a 120 ms run finishes after about 620 ms, while a 700 ms run gets no
     * sleep. An interrupt only cuts the sleep short. The stored download status is then reset to
     * DownloadStatus(false, 0) before ImageCacheCleared is posted.
     */
    public void clearImageCache() {
        timber.log.Timber.d("Clear image cache");
        long start = System.currentTimeMillis();
        SyncHelper.prefetchImages(contentResolver, session.getLoggedInUser());
        if (System.currentTimeMillis() - start < 500) {
            timber.log.Timber.d("Fake sleep");
            try {
                Thread.sleep(500L);
            } catch (InterruptedException error) {
                error.printStackTrace();
            }
        }
        timber.log.Timber.d("Image cache cleared");

        preferences.edit().setLastDownloadImagesStatusEvent(
                new DownloadImagesService.DownloadStatus(false, 0)).apply();

        eventBus.post(new ImageCacheCleared());
    }

    public static class ImageCacheCleared { }

    /**
     * Appends a footer of app name, version name, Android release and device model after a blank
     * line to the user's text; isAuth is passed through unchanged. The response is not inspected,
     * so QuestionSent is posted for any reply that arrives, whatever its status, and only an
     * IOException gives NetworkError.
     */
    public void sendQuestion(String question, int isAuth) {
        String message = question + "\n\n" + app.getString(R.string.app_name) + " - " + AppUtils.getVersionName(app) + "\n" + app.getString(R.string.ask_android_os) + " - " + Build.VERSION.RELEASE + "\n" + DeviceUtils.getDeviceModel();
        try {
            api.sendQuestion(message, isAuth).execute();
            eventBus.post(new QuestionSent());
        } catch (IOException error) {
            error.printStackTrace();
            eventBus.post(new NetworkError(error));
        }
    }

    public static class QuestionSent {}

    /**
     * Removes a screen everywhere it is used, in order: workouts first, collecting the server ids
     * of workouts left empty, then workout logs, then the screen itself. A batch failure is only
     * printed, and sync is started regardless.
     */
    public void deleteScreen(Exercise screen) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Set<String> hiddenWorkouts = collectScreenDeletions(ops, screen);
        collectLogScreenDeletions(ops, screen, hiddenWorkouts);

        // The stamp is now plus one millisecond per queued operation; with 12 operations queued it
        // is at least 12 ms past the start and later than every stamp given earlier in this batch.
        ops.add(Tables.screenTable.markDeleted(screen.serverId, LocalDateTime.now().plusMillis(ops.size())).build()); // Newer than workout changes

        try {
            contentResolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", ops);
        } catch (Exception error) {
            error.printStackTrace();
        }

        SyncService.start(app);
    }

    /**
     * For each workout that uses the screen, loads its sets with the workout's log, drops the
     * screen's sets and queues a rewrite of the workout flagged for sync. A workout left with no
     * sets is marked deleted and its server id returned, so collectLogScreenDeletions can hide its
     * logs.
     */
    private Set<String> collectScreenDeletions(ArrayList<ContentProviderOperation> ops, Exercise screen) {
        timber.log.Timber.d("Delete screen from workouts");
        Set<String> hiddenWorkouts = new HashSet<>();
        Cursor wcc = Tables.workoutDao.queryByScreenId(screen.serverId).query(contentResolver);
        List<WorkoutEntity> workouts;
        try {
            workouts = Tables.workoutDao.fromCursorList(wcc);
        } finally {
            if (wcc != null) {
                wcc.close();
            }
        }
        if (workouts != null) {
            for (WorkoutEntity w : workouts) {
                timber.log.Timber.d("Delete screen from workout: %1$s", w.name);
                WorkoutLog w2 = null;
                // The workout's log row is needed both to load the sets and to build the write
                // operations for the rewritten workout.
                Cursor wc = Tables.workoutLogDao.queryByWorkoutIdAndOwner(w.id, w.clientId).query(contentResolver);
                try {
                    w2 = Tables.workoutLogDao.firstFromCursor(wc);
                } finally {
                    if (wc != null)
                        wc.close();
                }
                List<Trainer> sets = WorkoutSyncHelper.loadWorkoutSets(
                        contentResolver, w, null, w2);
                // Removing at i shifts later items down, so i is stepped back: for sets [A, X, B]
                // with X on the screen, X is removed at i = 1 and the next pass checks B at i = 1.
                for (int i = 0; i < sets.size(); i++) {
                    Trainer set = sets.get(i);
                    if (screen.serverId.equals(set.screenServerId)) {
                        sets.remove(i);
                        i--;
                    }
                }

                // The end date is now plus the number of operations queued so far, so workouts
                // processed later get later stamps.
                WorkoutEntity w3 = new WorkoutEntity.WorkoutBuilder(w)
                        .setExercises(sets)
                        .setNeedSync(true)
                        .setMarkDeleted(sets.isEmpty())
                        .setEndDate(LocalDateTime.now().plusMillis(ops.size()))
                        .build();

                if (w3.markDeleted) {
                    hiddenWorkouts.add(w3.serverId);
                }

                ops.addAll(Tables.workoutTable.buildWorkoutOperations(w3, w2));
            }
        }
        return hiddenWorkouts;
    }

    /**
     * For each log holding the screen, rebuilds its screen list without that screen, queues
     * updates for its synced set rows and then a log rewrite flagged for sync. Finally every
     * workout server id in hiddenWorkouts gets a batch update through markWorkoutForDeletion.
     */
    private void collectLogScreenDeletions(ArrayList<ContentProviderOperation> ops, Exercise screen, Set<String> hiddenWorkouts) {
        timber.log.Timber.d("Delete screen from workout logs");
        Cursor wlc = Tables.workoutLogView.selectByScreenId(screen.serverId).query(contentResolver);
        List<WorkoutLog> logs;
        try {
            logs = Tables.workoutLogView.fromCursorList(wlc);
        } finally {
            if (wlc != null) {
                wlc.close();
            }
        }
        if (logs != null) {
            for (WorkoutLog l : logs) {
                timber.log.Timber.d("Delete screen from workout log of workout: %1$s", l.workout.name);
                // One cutoff per log is shared by that log's set updates and the log itself, so
                // they carry the same end date.
                LocalDateTime cutoff = LocalDateTime.now().plusMillis(ops.size());
                List<Athlete> sets = null;
                Cursor wc = Tables.workoutLogScreenView.selectByWorkoutLogId(l.id).query(contentResolver);
                try {
                    sets = Tables.workoutLogScreenView.fromCursorList(wc);
                } finally {
                    if (wc != null)
                        wc.close();
                }
                List<Athlete> newSets = new ArrayList<>();
                for (Athlete s: sets) {
                    if (screen.serverId.equals(s.screenServerId)) {
                        // Already synced groups of the removed screen are marked as deleted
                        if (!TextUtils.isEmpty(s.historyRep.serverId)) {
                            ExerciseGroup g = new ExerciseGroup.Builder(s.historyRep)
                                    .setNeedSync(true)
                                    .setMarkDeleted(true)
                                    .setEndDate(cutoff)
                                    .build();
                            ops.add(Tables.historyRepsTable.updateOperation(g).build());
                        }
                        // Sets of the removed screen with no server id get no operation at all;
                        // they are simply left out of newSets.
                        continue;
                    }
                    // The join gives a row per set, and a log screen's sets are adjacent, so one
                    // entry is kept per position: positions 1, 1, 3, 3 become 1, 3.
                    if (newSets.isEmpty()
                            || newSets.get(newSets.size() - 1).orderNum != s.orderNum) {
                        newSets.add(s);
                    }
                    // Kept sets that have a server id are stamped with the cutoff and flagged for
                    // sync; unsynced ones are left untouched.
                    if (!TextUtils.isEmpty(s.historyRep.serverId)) {
                        ExerciseGroup g = new ExerciseGroup.Builder(s.historyRep)
                                .setNeedSync(true)
                                .setEndDate(cutoff)
                                .build();
                        ops.add(Tables.historyRepsTable.updateOperation(g).build());
                    }
                }
                WorkoutLog l2 = (WorkoutLog) new WorkoutLog.Builder(l)
                        .setScreens(newSets)
                        .setNeedSync(true)
                        // If log contained no sets or its workout got hidden, then mark as completed
                        .setMarkDeleted(newSets.isEmpty() || hiddenWorkouts.contains(l.workoutServerId))
                        .setEndDate(cutoff)
                        .build();
                ops.addAll(Tables.workoutLogTable.insertOperations(l2));
            }
        }
        timber.log.Timber.d("Delete logs with deleted workouts");
        // The loop variable holds the workout server ids collected by collectScreenDeletions,
        // giving one update per id.
        for (String workoutTitle : hiddenWorkouts) {
            ops.add(Tables.workoutLogTable.markWorkoutForDeletion(workoutTitle).build());
        }
    }

    /**
     * ScheduleEventResult is posted first with the Boolean from a 2xx reply; only a true value
     * then stamps the event as sent locally. A false body changes nothing in the database, and a
     * non-2xx reply posts ApiError instead.
     */
    public void sendPendingScheduleEvent(final String eventJson) {
        try {
            Response<Boolean> response = api.sendPendingScheduleEvent(eventJson).execute();
            if (response.isSuccessful()) {
                Boolean result = response.body();
                eventBus.post(new ScheduleEventResult(result));
                if (result) {
                    markScheduleEventSent(eventJson);
                }
            } else {
                eventBus.post(new ApiError(null));
            }
        } catch (IOException error) {
            error.printStackTrace();
            eventBus.post(new NetworkError(error));
        }
    }

    /**
     * json is the client's server id: its upcoming, unsent workout events are stamped as sent now.
     */
    public void markScheduleEventSent(String json) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(Tables.scheduleTable.buildDateSentUpdate(json, LocalDateTime.now()).build());
        // A batch failure is only printed, and sync starts either way.
        try {
            contentResolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SyncService.start(app);
    }

    /**
     * Posts exactly one sticky SubscriptionResult, so a subscriber that registers later still
     * receives the last outcome. success is true only for a 2xx reply whose body has
     * currentStatus.accessLevel; then the status is stored and the logged-in user is rebuilt with
     * that access level. A 2xx reply without those fields or a non-2xx reply gives false with no
     * error; an IOException gives false with that exception.
     */
    public void fetchSubscription() {
        SubscriptionResult event;
        try {
            Response<SubscriptionStatus> response = api.getSubscription().execute();
            boolean success = false;
            if (response.isSuccessful()) {
                SubscriptionStatus result = response.body();

                if (result != null && result.currentStatus != null && result.currentStatus.accessLevel != null) {
                    session.setSubscriptionStatus(result);
                    session.setLoggedInUser(new User.UserBuilder(session.getLoggedInUser())
                            .setAccessLevel(
                                    result.currentStatus.accessLevel
                            ).create());
                    success = true;
                }
            }
            event = new SubscriptionResult(success, null);
        } catch (IOException error) {
            error.printStackTrace();
            event = new SubscriptionResult(false, error);
        }
        eventBus.postSticky(event);
    }

    /**
     * A false success with a null error means the server answered without a usable status; error
     * is set only when the request itself failed.
     */
    public static class SubscriptionResult {
        public final boolean success;
        public Exception error;

        public SubscriptionResult(boolean success, Exception error) {
            this.success = success;
            this.error = error;
        }
    }

    /**
     * Stores the raw body string in a Prices object on the session and posts PricesLoaded. A
     * non-2xx reply or any exception ends with nothing posted, so subscribers get no failure
     * event.
     */
    public void fetchSubscriptionPrices() {
        try {
            Response<ResponseBody> response = api.getSubscriptionPrices().execute();
            if (response.isSuccessful()) {
                Prices prices = new Prices.Builder()
                        .setPrices(response.body().string())
                        .build();
                if (prices != null) {
                    session.setPhotoStore(prices);
                    eventBus.post(new PricesLoaded());
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public static class PricesLoaded { }

    public static class ScheduleEventResult {

        public final boolean success;

        public ScheduleEventResult(boolean success) {
            this.success = success;
        }
    }

    public static class PrintResult {

        public final String body;

        public PrintResult(String body) {
            this.body = body;
        }
    }

    public static class ShareResult {

        public final String workoutId;
        public final String workoutName;
        public final Username response;

        public ShareResult(String workoutId, String workoutName, Username response) {
            this.workoutId = workoutId;
            this.workoutName = workoutName;
            this.response = response;
        }
    }

    public static class WorkoutUnlocked {
        public final String workoutId;
        public final boolean unlocked;

        public WorkoutUnlocked(String workoutId, boolean unlocked) {
            this.workoutId = workoutId;
            this.unlocked = unlocked;
        }
    }

    public static class PasswordChanged { }

    public static class EmailChanged {
        public final User userInfo;

        public EmailChanged(User userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Posted for an IOException from the transport, as opposed to ApiError, which covers replies
     * the server gave.
     */
    public static class NetworkError {
        public final Exception exception;

        public NetworkError(Exception error) {
            this.exception = error;
        }
    }

    public static class EmailLogResult {
        public final String workoutId;
        public final Username response;

        public EmailLogResult(String workoutId, Username response) {
            this.workoutId = workoutId;
            this.response = response;
        }
    }

    /**
     * Both fields are null for a plain non-2xx reply; the one-argument form leaves message null
     * and carries only the exception, as unlockSharedWorkout uses it.
     */
    public static class ApiError {
        public final String message;
        public final Exception exception;

        public ApiError(Exception error) {
            this(null, error);
        }

        public ApiError(String message, Exception error) {
            this.message = message;
            this.exception = error;
        }
    }

}
