package com.mirotec.fitnessbuilder.controller.user;

import android.widget.EditText;

/**
 * Holds just the EditText and moves its cursor to the end of its text.
 */
final class EditTextFocusRunnable implements Runnable {
  private final EditText editText;

  private EditTextFocusRunnable(EditText editText) {
    this.editText = editText;
  }

  public static Runnable create(EditText editText) {
    return new EditTextFocusRunnable(editText);
  }

  @Override
  public void run() {
    this.editText.setSelection(this.editText.getText().length());
  }
}
