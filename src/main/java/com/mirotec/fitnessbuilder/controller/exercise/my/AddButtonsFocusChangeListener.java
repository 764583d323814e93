/*
 * Routes focus gains and losses to the same activity handler, onFieldFocusChanged, casting each
 * view to EditText; attaching it to any other view type throws ClassCastException on the first
 * focus change.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.EditText;

final class AddButtonsFocusChangeListener implements View.OnFocusChangeListener {
  private final MyExerciseActivity activity;

  private AddButtonsFocusChangeListener(MyExerciseActivity activity) {
    this.activity = activity;
  }

  public static View.OnFocusChangeListener create(MyExerciseActivity activity) {
    return new AddButtonsFocusChangeListener(activity);
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    activity.onFieldFocusChanged((EditText) v, hasFocus);
  }
}
