/*
 * Forwards dialog button clicks to the static LogSelectedActivity.onDialogClick, supplying the
 * activity captured at creation along with the dialog and the index of the clicked button.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.DialogInterface;

final class LogSelectedDialogClickListener implements DialogInterface.OnClickListener {
  private final LogSelectedActivity activity;

  private LogSelectedDialogClickListener(LogSelectedActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(LogSelectedActivity activity) {
    return new LogSelectedDialogClickListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    LogSelectedActivity.onDialogClick(activity, dialog, which);
  }
}
