/*
 * Passes the index of the tapped list item from the AlertDialog to
 * SpinnerDialogFragment.notifySelected, which finds the listener and adds the request code.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.content.DialogInterface;

final class SpinnerItemClickListener implements DialogInterface.OnClickListener {
  private final SpinnerDialogFragment spinner;

  private SpinnerItemClickListener(SpinnerDialogFragment spinner) {
    this.spinner = spinner;
  }

  public static DialogInterface.OnClickListener create(SpinnerDialogFragment spinner) {
    return new SpinnerItemClickListener(spinner);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // i counts from 0 in the order of the items array given to newInstance.
    this.spinner.notifySelected(i);
  }
}
