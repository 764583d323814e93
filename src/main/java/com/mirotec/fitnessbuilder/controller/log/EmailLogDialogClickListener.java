/*
 * Adapts a dialog button callback to the static EmailLogFragment.onStatusDialogClick, passing
 * along the fragment captured at creation with the clicked dialog and the button index Android
 * supplies.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.DialogInterface;

final class EmailLogDialogClickListener implements DialogInterface.OnClickListener {
  private final EmailLogFragment fragment;

  private EmailLogDialogClickListener(EmailLogFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(EmailLogFragment fragment) {
    return new EmailLogDialogClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EmailLogFragment.onStatusDialogClick(fragment, dialog, which);
  }
}
