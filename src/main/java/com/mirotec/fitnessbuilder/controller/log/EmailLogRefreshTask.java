/*
 * Runnable that, when run, sends the ShareRequest captured at creation through the fragment's
 * emailApi.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.model.ShareRequest;

final class EmailLogRefreshTask implements Runnable {
  private final EmailLogFragment fragment;

  private final ShareRequest data;

  private EmailLogRefreshTask(EmailLogFragment fragment, ShareRequest data) {
    this.fragment = fragment;
    this.data = data;
  }

  public static Runnable create(EmailLogFragment fragment, ShareRequest data) {
    return new EmailLogRefreshTask(fragment, data);
  }

  @Override
  public void run() {
    // emailApi is read when this runs, so any client set later through EmailLogFragmentFields is
    // the one used.
    fragment.emailApi.emailWorkoutLog(data);

  }
}
