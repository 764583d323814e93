/*
 * Adapts the untyped three-argument TriConsumer into a typed call to
 * ExerciseScreenFragment.processCursorResult, carrying the list and target captured at creation.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import java.util.ArrayList;

final class ExerciseLoadCallback implements TriConsumer {
    private final ArrayList list;
    private final Object target;

    private ExerciseLoadCallback(ArrayList list,
        Object target) {
        this.list = list;
        this.target = target;
    }

    public static TriConsumer create(ArrayList list, Object target) {
        return new ExerciseLoadCallback(list, target);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        ExerciseScreenFragment.processCursorResult(list, target, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
