package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

/**
 * Forwards a TriConsumer call to ExerciseScreenActivity.setCurrent with the captured activity, set
 * and workout id. The arguments must be a Context, a ContentResolver and a EventBus, in that order, or
 * the casts throw ClassCastException.
 */
final class ExerciseScreenSetCallback implements TriConsumer {

  private final ExerciseScreenActivity activity;
  private final Favorite workoutSet;
  private final String workoutId;

  private ExerciseScreenSetCallback(ExerciseScreenActivity activity, Favorite workoutSet, String workoutId) {
    this.activity = activity;
    this.workoutSet = workoutSet;
    this.workoutId = workoutId;
  }

  public static TriConsumer create(ExerciseScreenActivity activity, Favorite workoutSet, String workoutId) {
    return new ExerciseScreenSetCallback(activity, workoutSet, workoutId);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    ExerciseScreenActivity.setCurrent(activity, workoutSet, workoutId, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
  }
}
