/*
 * Handles the delete-log dialog's positive button by telling DeleteLogDialogFragment's listener
 * that the delete was confirmed.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.DialogInterface;

final class DeleteLogClickListener implements DialogInterface.OnClickListener {
  private final DeleteLogDialogFragment dialog;

  private DeleteLogClickListener(DeleteLogDialogFragment dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(DeleteLogDialogFragment dialog) {
    return new DeleteLogClickListener(dialog);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // The listener is set in onCreateDialog before the buttons exist, so it is non-null at click
    // time; the arguments are ignored.
    dialog.listener.onComplete();
  }
}
