/*
 * A Consumer that passes the captured date and the incoming builder to
 * BuilderSaveFragment.applyDate. The argument must be a WorkoutEntity.WorkoutBuilder, or the cast
 * throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class SaveFragmentDateCallback implements Consumer {

  /**
   * Fixed when the callback is created and reused on every accept call.
   */
  private final org.joda.time.LocalDateTime date;

  private SaveFragmentDateCallback(org.joda.time.LocalDateTime date) {
    this.date = date;
  }

  public static Consumer create(org.joda.time.LocalDateTime date) {
    return new SaveFragmentDateCallback(date);
  }

  @Override
  public void accept(Object builder) {
    BuilderSaveFragment.applyDate(date, (WorkoutEntity.WorkoutBuilder) builder);
  }
}
