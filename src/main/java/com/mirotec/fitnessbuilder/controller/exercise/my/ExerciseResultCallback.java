/*
 * Adapts the untyped three-argument TriConsumer to MyExerciseActivity.handleResult, binding the
 * exercise given at creation and casting the arguments, in order, to Context, ContentResolver and
 * EventBus.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

final class ExerciseResultCallback implements TriConsumer {
  private final MyExerciseActivity activity;

  private final Exercise exercise;

  private ExerciseResultCallback(MyExerciseActivity activity, Exercise exercise) {
    this.activity = activity;
    this.exercise = exercise;
  }

  public static TriConsumer create(MyExerciseActivity activity, Exercise exercise) {
    return new ExerciseResultCallback(activity, exercise);
  }

  @Override public void accept(Object context, Object resolver, Object bus) {
    // An argument of any other type makes its cast throw ClassCastException before handleResult is
    // reached.
    activity.handleResult(exercise, (Context) context, (ContentResolver) resolver, (EventBus) bus);
  }
}
