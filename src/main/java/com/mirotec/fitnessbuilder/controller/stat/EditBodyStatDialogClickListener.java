/*
 * Stateless dialog click listener that forwards the dialog and the pressed button to a static
 * EditBodyStatFragment handler.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.DialogInterface;

final class EditBodyStatDialogClickListener implements DialogInterface.OnClickListener {
  /**
   * Created once when the class initializes; because the listener holds no state, every instance()
   * call can return this same object.
   */
  private static final EditBodyStatDialogClickListener INSTANCE = new EditBodyStatDialogClickListener();

  private EditBodyStatDialogClickListener() {
  }

  public static DialogInterface.OnClickListener instance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditBodyStatFragment.onEditBodyStatDialogClick(dialog, which);
  }
}
