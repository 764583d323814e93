/*
 * Turns an incoming deep link into a stack of screens and then finishes. A launch from recents
 * goes home, and a launch with no logged-in user goes to the product's launch intent. Otherwise
 * the link path is parsed: a "schedule/<id>" link with a positive id is looked up as a reminder,
 * and routeToAppointment picks a client or workout stack. Every route ends in startIntents. Its
 * finished flag lets only the first call launch; that call clears the task under the first intent
 * and closes this activity.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.IntentLogger;

import java.util.List;

import logging.core.AppLogger;

public class GlobalDeepLinksActivity extends ToolbarActivity {
    /**
     * Set by the first startIntents call; any later call returns at once, so one link can never
     * launch twice.
     */
    private boolean finished;

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getAppComponent().inject(this);

        // Reopened from recents: ignore the stored deep link
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // Called with no intents, so startIntents falls back to the home intent.
            startIntents();
            return;
        }

        if (session.getLoggedInUser() == null) {
            startIntents(productManager.createLaunchIntent(this));
            return;
        }

        routeByPath();
    }

    private void startIntents(Intent... intents) {
        if (this.finished) {
            return;
        }
        this.finished = true;

        // An empty call such as startIntents() from routeByPath is replaced by the single home
        // intent, and the log records the fallback.
        if (intents == null || intents.length == 0) {
            intents = new Intent[] { MainActivity.createHomeIntent(this) };
            AppLogger.log("Intents = null, create MainActivity intent");
        }

        // Only the first intent gets NEW_TASK and CLEAR_TASK, so it becomes the root of a fresh
        // task and the rest stack above it. For example, clients list, client, schedule means Back
        // walks from schedule to client to the list.
        intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        IntentLogger.logIntents(getClass().getName() + " goTo =", intents);
        startActivities(intents);
        finish();
    }

    private void routeByPath() {
        // For a link path "/schedule/42" the segments are ["schedule", "42"].
        List<String> params = getIntent().getData().getPathSegments();
        // Fewer than two segments, or a first segment other than "schedule", skips to the home
        // fallback below.
        if (params != null && params.size() > 1) {
            switch (params.get(0)) {
                case "schedule":
                    long reminderId;
                    // A non-numeric id such as "abc" becomes 0. It then fails the positive check,
                    // leaves the switch and reaches the home fallback.
                    try {
                        reminderId = Long.valueOf(params.get(1));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reminderId = 0;
                    }

                    if (reminderId > 0) {
                        routeToAppointment(reminderId);
                        return;
                    }
            }
        }

        startIntents();
    }

    private void routeToAppointment(long item) {
        ContentResolver resolver = getContentResolver();
        Reminder reminder = null;
        // The cursor is closed by try-with-resources. An id with no matching reminder opens the
        // workouts hub on tab 0.
        try (Cursor cursor = Tables.scheduleEventQuery.queryById(item).query(resolver)) {
            if ((reminder = Tables.scheduleEventQuery.firstFromCursor(cursor)) == null) {
                startIntents(MainActivity.createWorkoutsHubIntent(this, 0));
                return;
            }
        }

        // Client reminders look up the client by the server id kept in reminder.note. If no client
        // is found, only the clients list opens.
        if (reminder.type == Reminder.ItemType.CLIENT) {
            Client clientWrapper = null;
            try (Cursor clientWrapperCursor = Tables.clientTable.queryByServerId(reminder.note).query(resolver)) {
                if ((clientWrapper = Tables.clientTable.firstFromCursor(clientWrapperCursor)) == null) {
                    startIntents(MainActivity.createClientsIntent(this));
                    return;
                }

                // Builds a three-level stack: clients list, the client, then that client's
                // pair-training schedule at the reminder's start date.
                startIntents(MainActivity.createClientsIntent(this),
                             ClientActivity.newIntent(this, clientWrapper),
                             ScheduleActivity
                                     .createIntent(this, ScheduleFragment.FragmentType.CLIENT_PAIR_TRAINING,
                                                   clientWrapper, reminder.startDate3));
            }
        } else {
            // A workout reminder whose workout has no server id falls back to the hub on tab 0.
            if (TextUtils.isEmpty(reminder.workout.serverId)) {
                startIntents(MainActivity.createWorkoutsHubIntent(this, 0));
                return;
            }

            // System workouts are matched through reminder.notes. Only a match whose product has a
            // positive device id gets the hub, product and workout stack. Any other result drops
            // to the generic stack below.
            if (reminder.workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
                WorkoutEntity shell = null;
                try (Cursor cursor = Tables.workoutView.queryByWorkoutDeviceId(reminder.notes).query(resolver)) {
                    if ((shell = Tables.workoutView.firstFromCursor(cursor)) != null && shell.program.product.deviceId > 0) {
                        startIntents(MainActivity.createWorkoutsHubIntent(this, 0),
                                     ProductActivity.newIntent(this, shell.program.product, null, null, null),
                                     WorkoutActivity.newIntent(this, reminder.workout));
                        return;
                    }
                }
            }

            // The hub tab depends on sharing: 1 for a workout that is not shared and 2 for a
            // shared one, with the workout screen on top.
            startIntents(MainActivity.createWorkoutsHubIntent(this, !reminder.workout.shared ? 1 : 2),
                         WorkoutActivity.newIntent(this, reminder.workout));
        }
    }


    /**
     * The activity only routes and finishes, so it never subscribes to the event bus.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_global_deep_links;
    }
}
