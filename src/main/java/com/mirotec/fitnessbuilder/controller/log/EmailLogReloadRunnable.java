/*
 * Runnable that calls checkSendingStatus on the fragment captured at creation, the same single
 * call EmailLogRefreshRunnable makes when run.
 */
package com.mirotec.fitnessbuilder.controller.log;

final class EmailLogReloadRunnable implements Runnable {
  private final EmailLogFragment fragment;

  private EmailLogReloadRunnable(EmailLogFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(EmailLogFragment fragment) {
    return new EmailLogReloadRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.checkSendingStatus();
  }
}
