package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

/**
 * Forwards to cloneCurrentWorkout with the captured workout. The three arguments are cast to
 * Context, ContentResolver and EventBus, in that order.
 */
final class ExerciseScreenReloadCallback implements TriConsumer {

  private final WorkoutLog target;

  private ExerciseScreenReloadCallback(WorkoutLog target) {
    this.target = target;
  }

  public static TriConsumer create(WorkoutLog target) {
    return new ExerciseScreenReloadCallback(target);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    ExerciseScreenActivity.cloneCurrentWorkout(target, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
  }
}
