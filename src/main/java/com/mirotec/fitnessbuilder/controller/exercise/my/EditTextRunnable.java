/*
 * Wraps MyExerciseActivity.focusEditText for one EditText in a Runnable, so the focus request can
 * be passed on and executed later rather than at once.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.widget.EditText;

final class EditTextRunnable implements Runnable {
  private final EditText editText;

  private EditTextRunnable(EditText editText) {
    this.editText = editText;
  }

  public static Runnable create(EditText editText) {
    return new EditTextRunnable(editText);
  }

  @Override public void run() {
    MyExerciseActivity.focusEditText(editText);
  }
}
