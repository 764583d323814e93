/*
 * A Consumer that hands the captured ids and the incoming builder to BuilderSaveActivity.applyIds.
 * The argument must be a WorkoutEntity.WorkoutBuilder, or the cast throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class SaveActivityWorkoutCallback implements Consumer {

  /**
   * Stores the caller's array reference without copying it, so changes the caller makes before
   * accept runs are visible here.
   */
  private final long[] ids;

  private SaveActivityWorkoutCallback(long[] ids) {
    this.ids = ids;
  }

  public static Consumer create(long[] ids) {
    return new SaveActivityWorkoutCallback(ids);
  }

  @Override
  public void accept(Object builder) {
    BuilderSaveActivity.applyIds(ids, (WorkoutEntity.WorkoutBuilder) builder);
  }
}
