/*
 * Forwards each frame of a second ValueAnimator to
 * BodyStatGalleryActivity.onGalleryOtherAnimationUpdate, together with the activity captured at
 * creation.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.animation.ValueAnimator;

final class GalleryOtherAnimationForwarder implements ValueAnimator.AnimatorUpdateListener {
  private final BodyStatGalleryActivity activity;

  private GalleryOtherAnimationForwarder(BodyStatGalleryActivity activity) {
    this.activity = activity;
  }

  public static ValueAnimator.AnimatorUpdateListener create(BodyStatGalleryActivity activity) {
    return new GalleryOtherAnimationForwarder(activity);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    // Called once per animation frame; the animator passed through carries the current animated
    // value and fraction.
    BodyStatGalleryActivity.onGalleryOtherAnimationUpdate(activity, animator);
  }
}
