/*
 * A Consumer that passes the captured time and the incoming builder to
 * BuilderSaveFragment.applyTime. The argument must be a WorkoutEntity.WorkoutBuilder, or the cast
 * throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class SaveFragmentTimeCallback implements Consumer {

  /**
   * Kept apart from SaveFragmentDateCallback's date because it goes through applyTime and not
   * applyDate.
   */
  private final org.joda.time.LocalDateTime time;

  private SaveFragmentTimeCallback(org.joda.time.LocalDateTime time) {
    this.time = time;
  }

  public static Consumer create(org.joda.time.LocalDateTime time) {
    return new SaveFragmentTimeCallback(time);
  }

  @Override
  public void accept(Object builder) {
    BuilderSaveFragment.applyTime(time, (WorkoutEntity.WorkoutBuilder) builder);
  }
}
