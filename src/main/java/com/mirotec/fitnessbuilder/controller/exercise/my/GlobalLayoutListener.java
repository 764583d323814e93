/*
 * Calls the activity's updateEditTextsMeasures on every global layout pass of the view tree it is
 * registered with, so measurements are recomputed after each layout change.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  private final MyExerciseActivity activity;

  private GlobalLayoutListener(MyExerciseActivity activity) {
    this.activity = activity;
  }

  public static ViewTreeObserver.OnGlobalLayoutListener create(MyExerciseActivity activity) {
    return new GlobalLayoutListener(activity);
  }

  @Override public void onGlobalLayout() {
    activity.updateEditTextsMeasures();
  }
}
