/*
 * TriConsumer that carries one Favorite.FavoriteBuilder. When invoked, it casts its three untyped
 * arguments to Context, ContentResolver and EventBus, in that order. It then hands them with the
 * builder to BuilderExerciseActivity.onFavoriteCallback. Arguments of another type throw
 * ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

final class ExerciseActivityCallback implements TriConsumer {

    private final Favorite.FavoriteBuilder activityEntry;

    private ExerciseActivityCallback(Favorite.FavoriteBuilder activityEntry) {
        this.activityEntry = activityEntry;
    }

    public static TriConsumer create(Favorite.FavoriteBuilder activityEntry) {
        return new ExerciseActivityCallback(activityEntry);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        BuilderExerciseActivity.onFavoriteCallback(this.activityEntry, (Context) context, (ContentResolver) resolver, (EventBus) bus);
    }
}
