/*
 * Forwards each frame of a ValueAnimator to BodyStatGalleryActivity.onGalleryAnimationUpdate,
 * together with the activity captured at creation.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.animation.ValueAnimator;

final class GalleryAnimationForwarder implements ValueAnimator.AnimatorUpdateListener {
  private final BodyStatGalleryActivity activity;

  private GalleryAnimationForwarder(BodyStatGalleryActivity activity) {
    this.activity = activity;
  }

  public static ValueAnimator.AnimatorUpdateListener create(BodyStatGalleryActivity activity) {
    return new GalleryAnimationForwarder(activity);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    // Called once per animation frame, with the animator from which the handler can read the
    // current animated value.
    BodyStatGalleryActivity.onGalleryAnimationUpdate(activity, animator);
  }
}
