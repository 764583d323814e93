/*
 * Forwards each frame of a ValueAnimator to ExerciseScreenActivity.setListHeight, along with the
 * activity and LinearLayout params captured at creation; create returns it typed as the listener
 * interface.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

final class ExerciseLayoutAnimator implements ValueAnimator.AnimatorUpdateListener {

  private final ExerciseScreenActivity activity;
  private final LinearLayout.LayoutParams params;

  private ExerciseLayoutAnimator(ExerciseScreenActivity activity, LinearLayout.LayoutParams params) {
    this.activity = activity;
    this.params = params;
  }

  public static ValueAnimator.AnimatorUpdateListener create(ExerciseScreenActivity activity, LinearLayout.LayoutParams params) {
    return new ExerciseLayoutAnimator(activity, params);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    ExerciseScreenActivity.setListHeight(activity, params, valueAnimator);
  }
}
