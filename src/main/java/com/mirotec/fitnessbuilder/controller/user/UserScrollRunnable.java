/*
 * Defers a smooth scroll. When the runnable runs, it asks the fragment to scroll to the target it
 * was created with.
 */
package com.mirotec.fitnessbuilder.controller.user;

/**
 * Pairs a fragment with a ScrollTarget so both reach smoothScrollTo when posted.
 */
final class UserScrollRunnable implements Runnable {
  private final UserFragment fragment;
  /**
   * Despite its name, this is only the destination handed to smoothScrollTo; it is never called
   * back.
   */
  private final UserFragment.ScrollTarget callback;

  private UserScrollRunnable(UserFragment fragment, UserFragment.ScrollTarget callback) {
    this.fragment = fragment;
    this.callback = callback;
  }

  public static Runnable create(UserFragment fragment, UserFragment.ScrollTarget callback) {
    return new UserScrollRunnable(fragment, callback);
  }

  @Override
  public void run() {
    this.fragment.smoothScrollTo(this.callback);
  }
}
