package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

/**
 * Forwards to removeExerciseFromWorkout with the captured exercise id and position. The arguments
 * are cast to Context, ContentResolver and EventBus, in that order.
 */
final class ExerciseScreenRemoveCallback implements TriConsumer {

  private final long exerciseId;
  private final int position;

  private ExerciseScreenRemoveCallback(long exerciseId, int position) {
    this.exerciseId = exerciseId;
    this.position = position;
  }

  public static TriConsumer create(long exerciseId, int position) {
    return new ExerciseScreenRemoveCallback(exerciseId, position);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    ExerciseScreenActivity.removeExerciseFromWorkout(exerciseId, position, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
  }
}
