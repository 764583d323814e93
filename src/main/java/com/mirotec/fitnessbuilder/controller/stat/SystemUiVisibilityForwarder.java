/*
 * Forwards changes of the system UI visibility to
 * BodyStatGalleryActivity.onSystemUiVisibilityChanged, together with the activity captured at
 * creation.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

final class SystemUiVisibilityForwarder implements View.OnSystemUiVisibilityChangeListener {
  private final BodyStatGalleryActivity activity;

  private SystemUiVisibilityForwarder(BodyStatGalleryActivity activity) {
    this.activity = activity;
  }

  public static View.OnSystemUiVisibilityChangeListener create(BodyStatGalleryActivity activity) {
    return new SystemUiVisibilityForwarder(activity);
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    // visibility is the flag set Android reports for the system bars, passed on without change.
    BodyStatGalleryActivity.onSystemUiVisibilityChanged(activity, visibility);
  }
}
