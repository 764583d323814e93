package com.mirotec.fitnessbuilder.controller.user;

import android.widget.EditText;

/**
 * Holds just the EditText and runs UserFragment.access$3200 on it.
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
    UserFragment.access$3200(this.editText);
  }
}
