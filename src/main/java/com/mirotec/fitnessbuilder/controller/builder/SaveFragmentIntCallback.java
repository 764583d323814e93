/*
 * A Consumer that passes the captured int value and the incoming builder to
 * BuilderSaveFragment.applyIntValue. The argument must be a WorkoutEntity.WorkoutBuilder, or the
 * cast throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class SaveFragmentIntCallback implements Consumer {

  private final int value;

  private SaveFragmentIntCallback(int value) {
    this.value = value;
  }

  public static Consumer create(int value) {
    return new SaveFragmentIntCallback(value);
  }

  @Override
  public void accept(Object builder) {
    BuilderSaveFragment.applyIntValue(value, (WorkoutEntity.WorkoutBuilder) builder);
  }
}
