/*
 * Handles the delete dialog's positive button by passing the exercise stored under the "screen"
 * argument to the listener the dialog resolved in onCreateDialog.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.DialogInterface;

import com.mirotec.fitnessbuilder.model.Exercise;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  private final ExerciseDeleteDialog dialog;

  private DeleteConfirmListener(ExerciseDeleteDialog dialog) {
    this.dialog = dialog;
  }

  public static DialogInterface.OnClickListener create(ExerciseDeleteDialog dialog) {
    return new DeleteConfirmListener(dialog);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // The exercise comes from the arguments Bundle rather than a field, and listener is set in
    // onCreateDialog, which runs before any button exists to click.
    this.dialog.listener.onDeleteConfirmed((Exercise) this.dialog.getArguments().getParcelable("screen"));
  }
}
