/*
 * Runnable for ToggleTask that clears the image cache through the fragment's apiCommands when run,
 * so injection must already have filled that field.
 */
package com.mirotec.fitnessbuilder.controller.sync;

final class SyncFragmentRunnable implements Runnable {
  private final SyncFragment fragment;

  private SyncFragmentRunnable(
      SyncFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(SyncFragment fragment) {
    return new SyncFragmentRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.apiCommands.clearImageCache();
  }
}
