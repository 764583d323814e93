package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import java.util.ArrayList;

/**
 * Adapts the three-argument callback to WorkoutActivity.applyOperations, always passing the list
 * captured when it was created.
 */
final class WorkoutListCallback implements TriConsumer {
    private final ArrayList list;

    private WorkoutListCallback(ArrayList list) {
        this.list = list;
    }

    public static TriConsumer create(ArrayList list) {
        return new WorkoutListCallback(list);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must arrive as Context, ContentResolver and EventBus in that order; any other type
        // throws ClassCastException.
        WorkoutActivity.applyOperations(list, (Context) context, (ContentResolver) resolver,
                (org.greenrobot.eventbus.EventBus) bus);
    }
}
