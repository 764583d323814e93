/*
 * TriConsumer that holds a single workout and, once given a context, ContentResolver and EventBus,
 * passes it to the static WorkoutsBaseFragment.deleteWorkout. Unlike WorkoutBatchCallback, it
 * carries no fragment and handles one workout rather than a list.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

final class WorkoutItemCallback implements TriConsumer {
    private final WorkoutEntity workout;

    private WorkoutItemCallback(WorkoutEntity workout) {
        this.workout = workout;
    }

    public static TriConsumer create(WorkoutEntity workout) {
        return new WorkoutItemCallback(workout);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must be Context, ContentResolver and EventBus in that order, or the casts throw.
        WorkoutsBaseFragment.deleteWorkout(workout, (Context) context, (ContentResolver) resolver,
                (org.greenrobot.eventbus.EventBus) bus);
    }
}
