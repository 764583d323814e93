/*
 * Binds a NextWorkoutsAdapter.ViewHolderReceivedWorkouts to a layout with ButterKnife. Each
 * required view is stored in the holder's matching field, and clicks on the image go to the
 * holder's onClick; unbind later nulls every field it set.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class NextWorkoutsAdapter$ViewHolderReceivedWorkouts$$ViewBinder<T extends NextWorkoutsAdapter.ViewHolderReceivedWorkouts> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The image id serves as both a field and the click target, so one lookup feeds the cast and
    // the listener; its description names both, so a missing view reports each.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sender_image, "field 'senderImageView'");
    target.senderImageView = finder.castView(view, R.id.sender_image, "field 'senderImageView'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'textViewTime'");
    target.textViewTime = finder.castView(view, R.id.time_text, "field 'textViewTime'");
    // frameTime and indicator are declared as plain View, so they skip castView.
    view = finder.findRequiredView(source, R.id.time_frame, "field 'frameTime'");
    target.frameTime = view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.name_sent, "field 'senderTextView'");
    target.senderTextView = finder.castView(view, R.id.name_sent, "field 'senderTextView'");
    view = finder.findRequiredView(source, R.id.date_sent, "field 'textViewReceivedDate'");
    target.textViewReceivedDate = finder.castView(view, R.id.date_sent, "field 'textViewReceivedDate'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = view;
  }

  /**
   * The debouncing click listener stays attached to the image after the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.senderImageView = null;
    target.textViewTime = null;
    target.frameTime = null;
    target.nameTextView = null;
    target.senderTextView = null;
    target.textViewReceivedDate = null;
    target.indicator = null;
  }
}
