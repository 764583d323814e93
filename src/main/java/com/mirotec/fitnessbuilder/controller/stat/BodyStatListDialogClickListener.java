/*
 * Adapts a dialog button click to the static BodyStatListFragment.onBodyStatListDialogClick
 * handler, passing along the fragment captured at creation so the handler knows which screen to
 * act on.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.DialogInterface;

final class BodyStatListDialogClickListener implements DialogInterface.OnClickListener {
  private final BodyStatListFragment fragment;

  private BodyStatListDialogClickListener(BodyStatListFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(BodyStatListFragment fragment) {
    return new BodyStatListDialogClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog and the index of the pressed button are forwarded unchanged.
    BodyStatListFragment.onBodyStatListDialogClick(fragment, dialog, which);
  }
}
