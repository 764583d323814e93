/*
 * TriConsumer that binds a WorkoutLog at creation. When given a context, content resolver and
 * event bus, it hands all four to the static ScheduleFragment.syncWorkout. Unlike the other sync
 * callbacks here, it holds no fragment or activity.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class ScheduleFragmentDataSyncCallback implements TriConsumer {

    private final WorkoutLog workout;

    private ScheduleFragmentDataSyncCallback(WorkoutLog workout) {
        this.workout = workout;
    }

    public static TriConsumer create(WorkoutLog workout) {
        return new ScheduleFragmentDataSyncCallback(workout);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must arrive as Context, ContentResolver, EventBus, or the casts throw.
        ScheduleFragment.syncWorkout(workout, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
