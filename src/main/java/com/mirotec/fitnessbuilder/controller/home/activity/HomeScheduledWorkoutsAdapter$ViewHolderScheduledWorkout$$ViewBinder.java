/*
 * Wires a ViewHolderScheduledWorkout to its page layout with ButterKnife. bind looks up each view
 * by id under source, stores it in the holder's matching field and attaches the root click
 * handler; unbind clears those fields afterwards. The description strings only name the field or
 * method in the error raised when a required view is missing.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeScheduledWorkoutsAdapter$ViewHolderScheduledWorkout$$ViewBinder<T extends HomeScheduledWorkoutsAdapter.ViewHolderScheduledWorkout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is absent, so every id listed here must exist in
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.sender_image, "field 'senderImageView'");
    target.senderImageView = finder.castView(view, R.id.sender_image, "field 'senderImageView'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.time_text, "field 'timeTextView'");
    // Fields typed as plain View take the found view directly; typed fields go through castView,
    // which reports a wrong widget type by field name.
    view = finder.findRequiredView(source, R.id.time_frame, "field 'timeFrame'");
    target.timeFrame = view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.name_text2, "field 'nameTextView2'");
    target.nameTextView2 = finder.castView(view, R.id.name_text2, "field 'nameTextView2'");
    view = finder.findRequiredView(source, R.id.name_sent, "field 'senderTextView'");
    target.senderTextView = finder.castView(view, R.id.name_sent, "field 'senderTextView'");
    view = finder.findRequiredView(source, R.id.date_sent, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.date_sent, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = view;
    // The root carries only the click binding, with no field; the debouncing listener drops a
    // second click that arrives before the first has been handled.
    view = finder.findRequiredView(source, R.id.root, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listener stays on the root view.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.senderImageView = null;
    target.timeTextView = null;
    target.timeFrame = null;
    target.nameTextView = null;
    target.nameTextView2 = null;
    target.senderTextView = null;
    target.dateTextView = null;
    target.ratingView = null;
    target.indicator = null;
  }
}
