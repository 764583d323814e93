/*
 * A Consumer that calls BuilderSaveFragment.applyResult with the captured fragment and the
 * incoming builder. The argument must be a WorkoutEntity.WorkoutBuilder, or the cast throws
 * ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class SaveFragmentResultCallback implements Consumer {

  /**
   * A strong reference to the fragment, kept until this callback is discarded.
   */
  private final BuilderSaveFragment fragment;

  private SaveFragmentResultCallback(BuilderSaveFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer create(BuilderSaveFragment fragment) {
    return new SaveFragmentResultCallback(fragment);
  }

  @Override
  public void accept(Object builder) {
    BuilderSaveFragment.applyResult(fragment, (WorkoutEntity.WorkoutBuilder) builder);
  }
}
