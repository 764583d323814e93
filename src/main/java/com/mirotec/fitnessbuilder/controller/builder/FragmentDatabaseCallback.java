/*
 * Deferred TriConsumer holding a WorkoutEntity and a WorkoutLog captured at creation. On accept,
 * it casts the arguments to Context, ContentResolver and EventBus in that order and passes all
 * five values to BuilderFragment.accept. The captured objects are kept by reference, so changes
 * made to them before accept runs are seen.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

final class FragmentDatabaseCallback implements TriConsumer {

    private final WorkoutEntity first;

    private final WorkoutLog second;

    private FragmentDatabaseCallback(WorkoutEntity first, WorkoutLog second) {
        this.first = first;
        this.second = second;
    }

    public static TriConsumer create(WorkoutEntity first, WorkoutLog second) {
        return new FragmentDatabaseCallback(first, second);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        BuilderFragment.accept(this.first, this.second, (Context)context, (ContentResolver)resolver, (EventBus)bus);
    }
}
