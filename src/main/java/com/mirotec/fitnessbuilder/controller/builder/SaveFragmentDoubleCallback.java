/*
 * A Consumer that passes the captured double value and the incoming builder to
 * BuilderSaveFragment.applyDoubleValue. The argument must be a WorkoutEntity.WorkoutBuilder, or
 * the cast throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class SaveFragmentDoubleCallback implements Consumer {

  private final double value;

  private SaveFragmentDoubleCallback(double value) {
    this.value = value;
  }

  public static Consumer create(double value) {
    return new SaveFragmentDoubleCallback(value);
  }

  @Override
  public void accept(Object builder) {
    BuilderSaveFragment.applyDoubleValue(value, (WorkoutEntity.WorkoutBuilder) builder);
  }
}
