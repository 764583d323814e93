package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter;

/**
 * Fixes the position when created. The same index gets the field focus even if items move
 * before this runs.
 */
final class ScreenItemRunnable implements Runnable {
  private final ScreensAdapter adapter;

  private final int position;

  private ScreenItemRunnable(ScreensAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static Runnable create(ScreensAdapter adapter, int position) {
    return new ScreenItemRunnable(adapter, position);
  }

  @Override
  public void run() {
    adapter.requestFieldFocus(position);
  }
}
