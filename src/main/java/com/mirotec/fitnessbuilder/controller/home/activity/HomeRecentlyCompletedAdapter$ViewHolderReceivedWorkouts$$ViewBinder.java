/*
 * Fills the received-workouts view holder's fields from a page view and makes its main image
 * tappable. bind finds each required id, casts it to the field's type and assigns it. The holder's
 * constructor runs it through ButterKnife.bind before bindWorkout fills the views, and unbind
 * nulls the same fields.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class HomeRecentlyCompletedAdapter$ViewHolderReceivedWorkouts$$ViewBinder<T extends HomeRecentlyCompletedAdapter.ViewHolderReceivedWorkouts> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same image view becomes both the imageView field and the click target, so the
    // description names both for the missing-view error.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    // The debouncing wrapper drops rapid repeat taps and then calls the holder's onClick, which
    // forwards the tagged workout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.time_text, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.time_frame, "field 'timeFrame'");
    // timeFrame and indicator are plain View fields, so they are assigned without a cast.
    target.timeFrame = view;
    view = finder.findRequiredView(source, R.id.plan_name, "field 'planName'");
    target.planName = finder.castView(view, R.id.plan_name, "field 'planName'");
    view = finder.findRequiredView(source, R.id.workout_name, "field 'workoutName'");
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.name_sent, "field 'senderTextView'");
    target.senderTextView = finder.castView(view, R.id.name_sent, "field 'senderTextView'");
    view = finder.findRequiredView(source, R.id.date_sent, "field 'receivedDateTextView'");
    target.receivedDateTextView = finder.castView(view, R.id.date_sent, "field 'receivedDateTextView'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.sender_image, "field 'senderImageView'");
    target.senderImageView = finder.castView(view, R.id.sender_image, "field 'senderImageView'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields leaves the image's click listener in place on the view.
    target.imageView = null;
    target.timeTextView = null;
    target.timeFrame = null;
    target.planName = null;
    target.workoutName = null;
    target.indicator = null;
    target.senderTextView = null;
    target.receivedDateTextView = null;
    target.ratingView = null;
    target.senderImageView = null;
  }
}
