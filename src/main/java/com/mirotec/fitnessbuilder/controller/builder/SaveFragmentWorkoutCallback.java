package com.mirotec.fitnessbuilder.controller.builder;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

/**
 * Runs BuilderSaveFragment.runSaveTask with the captured workout and record. Arguments must arrive
 * in order as Context, ContentResolver and EventBus, or the casts throw ClassCastException.
 */
final class SaveFragmentWorkoutCallback implements TriConsumer {

  private final WorkoutEntity workout;
  private final WorkoutLog workoutRecord;

  private SaveFragmentWorkoutCallback(WorkoutEntity workout, WorkoutLog workoutRecord) {
    this.workout = workout;
    this.workoutRecord = workoutRecord;
  }

  public static TriConsumer create(WorkoutEntity workout, WorkoutLog workoutRecord) {
    return new SaveFragmentWorkoutCallback(workout, workoutRecord);
  }

  @Override
  public void accept(Object context, Object resolver, Object eventBus) {
    BuilderSaveFragment.runSaveTask(workout, workoutRecord, (Context) context,
        (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) eventBus);
  }
}
