/*
 * Packages an EditText as a Runnable that, when run, passes it to
 * EditBodyStatFragment.clearEditBodyStatFocus; the EditText is fixed at creation.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.widget.EditText;

final class EditBodyStatClearFocusRunnable implements Runnable {
  private final EditText text;

  private EditBodyStatClearFocusRunnable(EditText text) {
    this.text = text;
  }

  public static Runnable create(EditText text) {
    return new EditBodyStatClearFocusRunnable(text);
  }

  @Override
  public void run() {
    EditBodyStatFragment.clearEditBodyStatFocus(text);
  }
}
