/*
 * Each call to collectOperations asks the single worker with the earliest sync time for its
 * ContentProviderOperations. The call retries up to three times and waits for the network through
 * the listener. Each successful call raises syncCount, which feeds progress. Every write to status
 * goes through a method synchronized on this object, so once stop() has run, no later status
 * change can undo it.
 */
package com.mirotec.fitnessbuilder.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.model.EmailSettings;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.sync.push.BaseSync;
import com.mirotec.fitnessbuilder.sync.push.EmailSync;
import com.mirotec.fitnessbuilder.sync.push.GoalSync;
import com.mirotec.fitnessbuilder.sync.push.NutritionSync;
import com.mirotec.fitnessbuilder.sync.push.ProgramSync;
import com.mirotec.fitnessbuilder.sync.push.ProgressPhotoSync;
import com.mirotec.fitnessbuilder.sync.push.ReminderSync;
import com.mirotec.fitnessbuilder.sync.push.SettingsSync;
import com.mirotec.fitnessbuilder.sync.push.WorkoutSync;

import java.util.ArrayList;

public class PushSync {

    /**
     * The same list is cleared at the start of each collectOperations call and returned as is, so
     * the caller must use it before calling again.
     */
    private final ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<>();

    private final BaseSync[] workers;

    /**
     * Counts successful collectOperations calls. It never resets and only drives the reported
     * progress.
     */
    private volatile int syncCount;

    private final SyncStateListener listener;

    private volatile SyncStatus status = SyncStatus.PUSHING_USER_CONTENT;

    public PushSync(@NonNull Api api, @NonNull ContentResolver resolver,
                    @NonNull SyncStateListener listener,
                    @NonNull User user,
                    @NonNull EmailSettings emailSettings) {
        this.listener = listener;
        // Array order matters only for ties: when sync times are equal, the worker listed earlier
        // wins.
        workers = new BaseSync[] {
                new WorkoutSync(api, resolver, user),
                new ProgramSync(api, resolver),
                new SettingsSync(api, resolver),
                new ReminderSync(api, resolver),
                new EmailSync(api, resolver, user, emailSettings),
                new GoalSync(api, resolver),
                new NutritionSync(api, resolver, user),
                new ProgressPhotoSync(api, resolver, user)
        };
    }

    public ArrayList<ContentProviderOperation> collectOperations() throws AlreadyStoppedException, MaxAttemptsException {
        pendingOperations.clear();
        Exception lastError = null;
        int attemptsCount = 0;
        while (status != SyncStatus.STOPPED) {
            if (!listener.isOnline()) {
                // A false result means stop() already ran, so the loop breaks and
                // AlreadyStoppedException follows.
                if (!setStatusUnlessStopped(SyncStatus.WAITING_NETWORK)) {
                    break;
                }
                notifyProgress();
                // The result is ignored, and isOnline is checked again on the next pass, so the
                // loop keeps waiting until the network returns or stop() is called.
                listener.reconnect();
                setStatusUnlessStopped(SyncStatus.PUSHING_USER_CONTENT);
                attemptsCount = 0;
                continue;
            }
            // The fourth failed attempt throws, carrying the last exception caught.
            if (++attemptsCount > 3) {
                throw new MaxAttemptsException(lastError);
            }
            notifyProgress();
            try {
                BaseSync worker = selectNextWorker();
                // worker is null when no worker has a sync time. The call then returns an empty
                // list and still counts as a sync.
                if (worker != null) {
                    pendingOperations.addAll(worker.getOperations());
                }
                syncCount++;
                return pendingOperations;
            }
            catch (Exception e) {
                lastError = e;
                lastError.printStackTrace();
            }
        }
        throw new AlreadyStoppedException();
    }

    // Выбирает обработчик с самым ранним временем синхронизации
    private BaseSync selectNextWorker() {
        // Every worker is refreshed on each pass, and those with a null sync time are skipped. The
        // current pick is replaced only when isBefore() returns true for a later worker.
        BaseSync nextWorker = null;
        for (BaseSync worker : workers) {
            worker.refresh();
            if (worker.getSyncTime() != null) {
                if (nextWorker == null || worker.getSyncTime().isBefore(nextWorker.getSyncTime())) {
                    nextWorker = worker;
                }
            }
        }
        return nextWorker;
    }

    private synchronized boolean setStatusUnlessStopped(SyncStatus newStatus) {
        if (status == SyncStatus.STOPPED) {
            return false;
        }
        status = newStatus;
        return true;
    }

    private void notifyProgress() {
        // The total is always one ahead of the count, so three successful calls report 3 of 4. No
        // stage is passed.
        listener.onProgress(status, null, syncCount, syncCount + 1);
    }

    public void refresh() {
        notifyProgress();
    }

    public synchronized void stop() {
        status = SyncStatus.STOPPED;
    }
}
