/*
 * Fills the client completed-workout view holder's fields from a page view and wires a tap on its
 * root. bind looks up each required id in the source, casts it to the field's type and assigns it.
 * The holder's constructor triggers this through ButterKnife.bind, so the fields are ready by the
 * time bindWorkout runs. unbind clears the same fields afterwards.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class HomeRecentClientWorkoutLogAdapter$ViewHolderClientCompletedWorkout$$ViewBinder<T extends HomeRecentClientWorkoutLogAdapter.ViewHolderClientCompletedWorkout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so every id here must exist in the page layout.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.default_image, "field 'defaultImageView'");
    target.defaultImageView = finder.castView(view, R.id.default_image, "field 'defaultImageView'");
    view = finder.findRequiredView(source, R.id.client_image, "field 'clientImageView'");
    target.clientImageView = finder.castView(view, R.id.client_image, "field 'clientImageView'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'textViewTime'");
    target.textViewTime = finder.castView(view, R.id.time_text, "field 'textViewTime'");
    view = finder.findRequiredView(source, R.id.time_frame, "field 'frameTime'");
    // frameTime and indicator are declared as plain View, so they are assigned without a cast.
    target.frameTime = view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.name_text2, "field 'nameTextView2'");
    target.nameTextView2 = finder.castView(view, R.id.name_text2, "field 'nameTextView2'");
    view = finder.findRequiredView(source, R.id.date_completed, "field 'textViewCompletedDate'");
    target.textViewCompletedDate = finder.castView(view, R.id.date_completed, "field 'textViewCompletedDate'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.root, "method 'onClick'");
    // The debouncing wrapper drops taps that arrive in quick succession, then calls the holder's
    // onClick, which reads the page tag to forward the log.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the bound fields are nulled; the click listener set on the root view stays attached to
    // that view.
    target.imageView = null;
    target.defaultImageView = null;
    target.clientImageView = null;
    target.textViewTime = null;
    target.frameTime = null;
    target.nameTextView = null;
    target.nameTextView2 = null;
    target.textViewCompletedDate = null;
    target.ratingView = null;
    target.indicator = null;
  }
}
