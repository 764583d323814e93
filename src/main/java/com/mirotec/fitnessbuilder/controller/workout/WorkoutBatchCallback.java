/*
 * TriConsumer that carries a fragment and a list of workouts until the context, ContentResolver
 * and EventBus arrive. It then hands all five to the static WorkoutsBaseFragment.deleteWorkouts.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import java.util.ArrayList;

final class WorkoutBatchCallback implements TriConsumer {
    private final WorkoutsBaseFragment fragment;
    /**
     * The list reference is kept as given, so changes made to it before accept runs are seen by
     * deleteWorkouts.
     */
    private final ArrayList workouts;

    private WorkoutBatchCallback(WorkoutsBaseFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.workouts = list;
    }

    public static TriConsumer create(WorkoutsBaseFragment fragment, ArrayList list) {
        return new WorkoutBatchCallback(fragment, list);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // The casts require Context, ContentResolver and EventBus in that order.
        WorkoutsBaseFragment.deleteWorkouts(fragment, workouts, (Context) context, (ContentResolver) resolver,
                (org.greenrobot.eventbus.EventBus) bus);
    }
}
