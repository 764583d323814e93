/*
 * Runnable that calls checkSendingStatus on the fragment captured at creation; when run it does
 * exactly what EmailLogReloadRunnable does.
 */
package com.mirotec.fitnessbuilder.controller.log;

final class EmailLogRefreshRunnable implements Runnable {
  private final EmailLogFragment fragment;

  private EmailLogRefreshRunnable(EmailLogFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(EmailLogFragment fragment) {
    return new EmailLogRefreshRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.checkSendingStatus();
  }
}
