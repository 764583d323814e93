/*
 * run walks the stages in order and pages through each one with pullEntity. pullEntity retries a
 * request up to three times and waits for the network through the listener. Each page is turned
 * into ContentProviderOperations for the sink, and its objects that carry links are set aside in
 * four sets. applyPendingChanges writes those sets together with their link fixes as one final
 * batch. The status field and the three counters are shared with publishProgress, and stop() can
 * end the loops from another thread by way of AlreadyStoppedException.
 */
package com.mirotec.fitnessbuilder.sync;

import android.content.ContentProviderOperation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.callback.Consumer;
import com.mirotec.fitnessbuilder.callback.Function;
import com.mirotec.fitnessbuilder.callback.SerializableTask;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutPlan;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.LocalDateTime;

import retrofit2.Response;

/**
 * Pulls every EntityType stage page by page and sends each page's rows to the sink at once.
 * Programs, products, sections and workout logs are held back until every stage is done, so their
 * link rows are built only after all pages are loaded.
 */
public class PullSync {

    /**
     * Called once for each fetched page and once more at the end with the deferred batch. A
     * BatchException it throws ends run at once.
     */
    public interface OperationSink extends SerializableTask {
        void addOperations(ArrayList<ContentProviderOperation> items) throws BatchException;
    }

    /**
     * Row limit per request for ordinary stages. Big-entity stages ask for 50 rows instead.
     */
    private final int pageSize;

    private final Api api;
    private final SyncStateListener listener;

    private final Consumer<List<Reminder>> callback;

    /**
     * Written by the pull loop and by stop(). It is checked before and after each request and is
     * reported with every progress update.
     */
    private volatile SyncStatus status = SyncStatus.PREPARING;

    /**
     * Stage index, zero-based page index and page total for the current stage. run drives them,
     * and publishProgress turns them into a fractional count.
     */
    private volatile AtomicInteger groupIndex = new AtomicInteger(0);
    private volatile AtomicInteger pageIndex = new AtomicInteger(0);
    private volatile AtomicInteger pageCount = new AtomicInteger(1);

    private final EntityType[] stages;

    private final OperationSink sink;

    private final String userId;
    private final String sessionToken;

    // Связанные объекты, которые записываются в базу после загрузки всех страниц
    private final Set<WorkoutSession> pendingRecords = new HashSet<>();
    /**
     * As sets, these keep an object once even if it arrives on several pages, going by the model's
     * equals and hashCode. resetState empties them at the start of each run.
     */
    private final Set<Plan> pendingGroups = new HashSet<>();
    private final Set<Program> pendingLinks = new HashSet<>();

    private final Set<WorkoutLog> pendingSettings = new HashSet<>();

    public PullSync(@NonNull Api api, @NonNull SyncStateListener listener,
                    @NonNull OperationSink sink, @Nullable Consumer<List<Reminder>> callback,
                    String userId, String sessionToken) {
        // The public path fixes the page size at 100 and passes false, so stages follow
        // EntityType's declaration order.
        this(api, listener, sink, callback, /*REQUEST_LIMIT*/ 100, userId, sessionToken, false);
    }

    private PullSync(@NonNull Api api, @NonNull SyncStateListener listener,
                     @NonNull OperationSink sink, @Nullable Consumer<List<Reminder>> callback,
                     int pageSize, String userId, String sessionToken, boolean delayBigEntities) {
        this.api = api;
        this.listener = listener;
        this.sink = sink;
        this.callback = callback;
        this.pageSize = pageSize;
        this.userId = userId;
        this.sessionToken = sessionToken;
        this.stages = delayBigEntities ? EntityType.Companion.orderedValues() : EntityType.values();
        groupIndex.set(0);
    }

    private void resetState() {
        pendingRecords.clear();
        pendingGroups.clear();
        pendingLinks.clear();
        pendingSettings.clear();
        status = SyncStatus.PREPARING;
        groupIndex.set(0);
    }

    public void run(@Nullable LocalDateTime systemLastSyncTime,
                    @Nullable LocalDateTime userLastSyncTime, @NonNull LocalDateTime createdAt)
            throws AlreadyStoppedException, MaxAttemptsException, BatchException {
        // Clearing first means objects set aside by an earlier run, including one that ended in an
        // exception, are not written a second time.
        resetState();
        final Function<LocalDateTime, Double> function = SecondsConverter.getInstance();
        // A null last-sync time becomes 0.0, which pullEntity treats as a first sync. createdAt is
        // the end bound for every request.
        double systemTimestamp = function.apply(systemLastSyncTime);
        double userTimestamp = function.apply(userLastSyncTime);
        double endDate = function.apply(createdAt);
        while (groupIndex.get() < stages.length) {
            EntityType entityType = stages[groupIndex.get()];
            // System stages resume from the system sync time and all others from the user's, so
            // each side can lag behind on its own.
            double startDate = entityType.isSystem() ? systemTimestamp : userTimestamp;
            pageIndex.set(0);
            // Starting at 1 guarantees the first page is requested. After that each response's
            // totalPages replaces the value: 3 gives page indices 0, 1 and 2, while 0 stops after
            // that first page.
            pageCount.set(1);
            while (pageIndex.get() < pageCount.get()) {
                pullEntity(entityType, startDate, endDate);
                pageIndex.incrementAndGet();
            }
            groupIndex.incrementAndGet();
        }
        // The loop leaves groupIndex at stages.length, which publishProgress clamps. The final
        // count then equals stages.length.
        publishProgress();
        // The deferred batch goes out only after every stage has succeeded. Any exception thrown
        // earlier skips it.
        applyPendingChanges();
    }

    private void pullEntity(EntityType stage, double fromDate, double endDate)
            throws AlreadyStoppedException, MaxAttemptsException, BatchException {
        // A start of 0 or less, as a null last-sync time gives, is sent as the first-sync flag 1.
        boolean isFirstSync = fromDate <= 0;
        IOException savedNet = null;
        int attemptsCount = 0;
        // The loop ends by returning, by throwing, or when status turns STOPPED, which falls
        // through to AlreadyStoppedException.
        while (status != SyncStatus.STOPPED) {
            if (!listener.isOnline()) {
                status = SyncStatus.WAITING_NETWORK;
                publishProgress();
                // A true result resumes with a fresh attempt budget unless stop() arrived in the
                // meantime. A false result sets STOPPED, which ends the loop.
                if (listener.reconnect()) {
                    if (status != SyncStatus.STOPPED) {
                        status = SyncStatus.PREPARING;
                    }
                    attemptsCount = 0;
                }
                else {
                    status = SyncStatus.STOPPED;
                }
                continue;
            }
            // Both IOExceptions and empty bodies count as attempts, and the fourth attempt throws.
            // savedNet is null if only empty bodies occurred.
            if (++attemptsCount > 3) {
                throw new MaxAttemptsException(savedNet);
            }
            publishProgress();
            try {
                // Pages are 1-based on the server, hence pageIndex + 1.
                Response<WorkoutPlan> response = api.pullData(
                        stage.getObjectType(),
                        fromDate /*since*/,
                        endDate /*end*/,
                        pageIndex.get() + 1 /*page*/,
                        stage.isBigEntity() ? 50 : pageSize /*limit*/,
                        isFirstSync ? 1 : 0,
                        userId,
                        sessionToken).execute();
                // This check comes after the response arrives, so a stop during the call discards
                // the page before anything reaches the sink.
                if (status == SyncStatus.STOPPED) {
                    // Синхронизацию остановили, пока ждали ответ от сервера
                    throw new AlreadyStoppedException();
                }
                if (response != null && response.body() != null) {
                    WorkoutPlan content = response.body();
                    applyResponse(content);
                    // Timeline data wins over exercise data. If a page has neither, status keeps
                    // its previous value.
                    if (content.hasTimelineData()) {
                        status = SyncStatus.RETRIEVING_USER_CONTENT;
                    }
                    else if (content.hasExerciseData()) {
                        status = SyncStatus.RETRIEVING_SYSTEM_CONTENT;
                    }
                    // The total is re-read on every page, so a change in totalPages partway
                    // through a stage moves where the paging loop stops.
                    pageCount.set(response.body().totalPages);
                    return;
                }
                else {
                    // Пустой ответ: повторяем запрос
                    status = SyncStatus.PREPARING;
                }
            }
            catch (IOException e) {
                // The error is kept for MaxAttemptsException, and the request is retried at once
                // with no delay.
                savedNet = e;
                savedNet.printStackTrace();
            }
        }
        throw new AlreadyStoppedException();
    }

    private void applyResponse(WorkoutPlan response) throws BatchException {
        // All of a page's rows are collected in a fixed table order into one list, which goes to
        // the sink in a single call.
        ArrayList<ContentProviderOperation> itemsOps = new ArrayList<>();

        itemsOps.addAll(Tables.goalDao.toOperations(response.goals));
        itemsOps.addAll(Tables.bodyPartTable.toOperations(response.bodyParts));

        itemsOps.addAll(Tables.filterBodyPartDao.toOperations(response.filterBodyParts));
        itemsOps.addAll(Tables.categoryDao.toOperations(response.categories));
        itemsOps.addAll(Tables.locationTable.toOperations(response.locations));

        itemsOps.addAll(Tables.equipmentDao.toOperations(response.equipment));
        itemsOps.addAll(Tables.imageTable.toOperations(response.images));
        itemsOps.addAll(Tables.screenTable.toOperations(response.screens));
        // screenTable receives both the page's screens and the steps built from the response.
        itemsOps.addAll(Tables.screenTable.toOperations(response.buildExerciseSteps()));
        itemsOps.addAll(Tables.workoutTable.toOperations(response.toUserItems()));
        itemsOps.addAll(Tables.workoutTable.toOperations(response.toSystemItems()));
        itemsOps.addAll(Tables.workoutTable.toOperations(response.toBroadcastItems()));
        itemsOps.addAll(Tables.sharedWorkoutDao.toOperations(response.sharedWorkouts));
        itemsOps.addAll(Tables.historyRepsTable.toOperations(response.historyReps));
        itemsOps.addAll(Tables.favoriteDao.toOperations(response.favorites));
        itemsOps.addAll(Tables.clientTable.toOperations(response.clients));

        itemsOps.addAll(Tables.bodyStatsDao.toOperations(response.personalLogs));
        itemsOps.addAll(Tables.broadcastProgramDao.toOperations(response.immutableSharedWorkoutCollections));

        if (response.scheduleEvents != null) {
            itemsOps.addAll(Tables.scheduleTable.toOperations(response.scheduleEvents));
            if (callback != null) {
                // The callback gets the schedule events before the sink write, so it sees them even
                // if that write throws.
                callback.accept(response.scheduleEvents);
            }
        }
        // This write happens before the deferred sets grow, so if it throws, this page's programs,
        // products, sections and logs are never set aside.
        sink.addOperations(itemsOps);

        if (response.programs != null) {
            pendingRecords.addAll(response.programs);
        }
        if (response.products != null) {
            pendingGroups.addAll(response.products);
        }
        if (response.sections != null) {
            pendingLinks.addAll(response.sections);
        }
        if (response.workoutLogs != null) {
            pendingSettings.addAll(response.workoutLogs);
        }
    }

    /**
     * Linear scan over every group's programIds, comparing each one with record.startTime.
     */
    private boolean isReferencedByGroup(WorkoutSession record) {
        // A record matches when its deviceId equals any id in any pending group's programIds. The
        // cost is the total number of group ids for each record.
        for (Plan group : pendingGroups) {
            if (group.programIds != null) {
                for (long restId : group.programIds) {
                    if (record.deviceId == restId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void applyPendingChanges() throws BatchException {
        final ArrayList<ContentProviderOperation> syncItemsOps = new ArrayList<>();
        // Rows are queued before their link updates in the same list, so the sink receives them in
        // that order.
        syncItemsOps.addAll(Tables.programTable.toOperations(pendingRecords));
        for (WorkoutSession record : pendingRecords) {
            // Workout links are rewritten only for records that some pending group lists. The
            // unlink op is queued first, then each workout gets its index: workoutIds {11, 5}
            // gives 11 position 0 and 5 position 1.
            if (isReferencedByGroup(record)) {
                if (record.workoutIds != null) {
                    syncItemsOps.add(Tables.workoutTable.unlinkFromSession(record).build());
                    for (int i = 0; i < record.workoutIds.length; i++) {
                        long trackId = record.workoutIds[i];
                        syncItemsOps.add(Tables.workoutTable.updateProgramLink(trackId, record.deviceId, i).build());
                    }
                }
            }
        }

        // Products follow the same pattern: detach first, then each listed program id gets its
        // index in programIds under the group's deviceId.
        syncItemsOps.addAll(Tables.productTable.toOperations(pendingGroups));
        for (Plan group : pendingGroups) {
            if (group.programIds != null) {
                syncItemsOps.add(Tables.programTable.detachProduct(group).build());
                for (int i = 0; i < group.programIds.length; i++) {
                    long restId = group.programIds[i];
                    syncItemsOps.add(Tables.programTable.updateProductOrder(restId, group.deviceId, i).build());
                }
            }
        }

        // Sections first clear the children of each section that has subsections, then point every
        // listed subsection at that section's sectionId.
        syncItemsOps.addAll(Tables.sectionDao.toOperations(pendingLinks));
        for (Program link : pendingLinks) {
            if (link.subsections != null) {
                syncItemsOps.add(Tables.sectionDao.getUnparentChildrenUpdate(link).build());
                for (Program plan : link.subsections) {
                    syncItemsOps.add(Tables.sectionDao.getReparentUpdate(plan, link.sectionId).build());
                }
            }
        }
        // Workout logs carry no link updates, so only their rows are queued.
        syncItemsOps.addAll(Tables.workoutLogTable.toOperations(pendingSettings));

        sink.addOperations(syncItemsOps);
    }

    private void publishProgress() {
        // The index is clamped because groupIndex reaches stages.length once run finishes.
        int currentIndex = Math.min(groupIndex.get(), stages.length - 1);
        // The count is the stage index plus the page fraction. For example, stage index 2 with
        // page index 1 of 4 gives 2.25. Math.max keeps a totalPages of 0 from dividing by zero.
        double count = (double) currentIndex +
                ((double)pageIndex.get() / (double)Math.max(1, pageCount.get()));
        listener.onProgress(status, stages[currentIndex], count, stages.length);
    }

    /**
     * Re-sends the current state. It can be called while run is blocked on a request.
     */
    public void refreshProgress() {
        publishProgress();
    }

    /**
     * Takes effect at the next status check: a request in flight completes, then pullEntity throws
     * AlreadyStoppedException and the deferred batch is never written.
     */
    public void stop() {
        status = SyncStatus.STOPPED;
    }
}
