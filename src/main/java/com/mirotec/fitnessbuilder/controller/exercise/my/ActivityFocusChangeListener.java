/*
 * Forwards every focus change to the activity's field focus handler, casting the view to EditText,
 * so it must only be registered on EditText views or the first focus change throws.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.EditText;

final class ActivityFocusChangeListener implements View.OnFocusChangeListener {
  private final MyExerciseActivity activity;

  private ActivityFocusChangeListener(MyExerciseActivity activity) {
    this.activity = activity;
  }

  public static View.OnFocusChangeListener create(MyExerciseActivity activity) {
    return new ActivityFocusChangeListener(activity);
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    activity.onFieldFocusChanged((EditText) v, hasFocus);
  }
}
