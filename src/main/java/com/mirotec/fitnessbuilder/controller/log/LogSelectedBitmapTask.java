/*
 * Runnable carrying a bitmap and the activity captured at creation; running it hands both to
 * LogSelectedActivity.showBitmap, so showing the bitmap can be deferred to whatever executes the
 * runnable.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.graphics.Bitmap;

final class LogSelectedBitmapTask implements Runnable {
  private final LogSelectedActivity activity;

  private final Bitmap bitmap;

  private LogSelectedBitmapTask(LogSelectedActivity activity, Bitmap bitmap) {
    this.activity = activity;
    this.bitmap = bitmap;
  }

  public static Runnable create(LogSelectedActivity activity,
        Bitmap bitmap) {
    return new LogSelectedBitmapTask(activity, bitmap);
  }

  @Override
  public void run() {
    LogSelectedActivity.showBitmap(activity, bitmap);
  }
}
