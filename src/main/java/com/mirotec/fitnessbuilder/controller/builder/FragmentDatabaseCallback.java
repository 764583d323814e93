package com.mirotec.fitnessbuilder.controller.builder;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Workout2;
import com.mirotec.fitnessbuilder.model.Workout3;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries two workout objects into BuilderFragment.accept. TriConsumer arguments are untyped, so
 * callers must pass Context, ContentResolver and EventBus in that order, or the casts throw.
 */
final class FragmentDatabaseCallback implements TriConsumer {

    private final Workout2 first;

    private final Workout3 second;

    private FragmentDatabaseCallback(Workout2 first, Workout3 second) {
        this.first = first;
        this.second = second;
    }

    public static TriConsumer create(Workout2 first, Workout3 second) {
        return new FragmentDatabaseCallback(first, second);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        BuilderFragment.accept(this.first, this.second, (Context)context, (ContentResolver)resolver, (EventBus)bus);
    }
}
