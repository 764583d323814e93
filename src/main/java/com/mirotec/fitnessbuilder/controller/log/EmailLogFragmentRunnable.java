/*
 * Runnable that, when run, calls the static EmailLogFragment.updateSendingState with the fragment
 * captured at creation, so that call can be handed to anything accepting a Runnable.
 */
package com.mirotec.fitnessbuilder.controller.log;

final class EmailLogFragmentRunnable implements Runnable {
  private final EmailLogFragment fragment;

  private EmailLogFragmentRunnable(EmailLogFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(EmailLogFragment fragment) {
    return new EmailLogFragmentRunnable(fragment);
  }

  @Override
  public void run() {
    EmailLogFragment.updateSendingState(fragment);
  }
}
