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
  public void accept(Object arg1, Object arg2, Object arg3) {
    ExerciseScreenActivity.cloneCurrentWorkout(target, (Context) arg1, (ContentResolver) arg2, (org.greenrobot.eventbus.EventBus) arg3);
  }
}
