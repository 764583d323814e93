/*
 * Chronometer tick listener that keeps a long value and an AlertDialog, and on every tick passes
 * them, with the ticking chronometer, to AskSuccessDialog.dismissAfterDelay. The constructor is
 * private, so instances come only from create.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.widget.Chronometer;

import androidx.appcompat.app.AlertDialog;

/*package*/ final class CountdownTickListener implements Chronometer.OnChronometerTickListener {

  private final long colon;
  private final AlertDialog dialog;

  private CountdownTickListener(long colon, AlertDialog dialog) {

    this.colon = colon;
    this.dialog = dialog;
  }

  public static Chronometer.OnChronometerTickListener create(long colon, AlertDialog dialog) {

    return new CountdownTickListener(colon, dialog);
  }

  @Override
  public void onChronometerTick(Chronometer chronometer) {

    AskSuccessDialog.dismissAfterDelay(colon, dialog, chronometer);
  }
}
