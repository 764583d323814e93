/*
 * A Consumer that calls BuilderSaveFragment.applyError with the captured fragment and the incoming
 * builder. The argument must be a WorkoutEntity.WorkoutBuilder, or the cast throws
 * ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.callback.Consumer;

final class SaveFragmentErrorCallback implements Consumer {

  /**
   * A strong reference to the fragment. It stays alive for as long as this callback does.
   */
  private final BuilderSaveFragment fragment;

  private SaveFragmentErrorCallback(BuilderSaveFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer create(BuilderSaveFragment fragment) {
    return new SaveFragmentErrorCallback(fragment);
  }

  @Override
  public void accept(Object builder) {
    BuilderSaveFragment.applyError(fragment, (WorkoutEntity.WorkoutBuilder) builder);
  }
}
