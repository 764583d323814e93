/*
 * Rating listener that passes each new rating from RatingView to the static
 * LogSelectedActivity.applyRating, together with the activity captured when create was called.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.view.RatingView;

final class LogSelectedRatingListener implements RatingView.OnRatingListener {
  private final LogSelectedActivity activity;

  private LogSelectedRatingListener(LogSelectedActivity activity) {
    this.activity = activity;
  }

  public static RatingView.OnRatingListener create(LogSelectedActivity activity) {
    return new LogSelectedRatingListener(activity);
  }

  @Override
  public void onRatingChanged(int rating) {
    LogSelectedActivity.applyRating(activity, rating);
  }
}
