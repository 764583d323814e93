/*
 * Binds a NextWorkoutsAdapter.ViewHolderWorkout to the home workout page with ButterKnife. Each
 * listed id must exist in the layout and each found view lands in the holder's field. Taps on the
 * image reach the holder's onClick through a debouncing listener, and unbind nulls all twelve
 * fields.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class NextWorkoutsAdapter$ViewHolderWorkout$$ViewBinder<T extends NextWorkoutsAdapter.ViewHolderWorkout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup of the image serves both the field and the click target; its description names
    // both, so a missing view reports each.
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
    view = finder.findRequiredView(source, R.id.time_frame, "field 'frameTime'");
    target.frameTime = view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.name_text2, "field 'nameTextView2'");
    target.nameTextView2 = finder.castView(view, R.id.name_text2, "field 'nameTextView2'");
    view = finder.findRequiredView(source, R.id.date_sent, "field 'dateSentTextView'");
    target.dateSentTextView = finder.castView(view, R.id.date_sent, "field 'dateSentTextView'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = view;
    // shadow and divider are bound even though the holder hides them right after binding, so the
    // layout must still contain them.
    view = finder.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.shadow = view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    // castView checks the found view against the RatioFrameLayout field type and reports a
    // mismatch by field name.
    view = finder.findRequiredView(source, R.id.ratio, "field 'ratioFrameLayout'");
    target.ratioFrameLayout = finder.castView(view, R.id.ratio, "field 'ratioFrameLayout'");
  }

  /**
   * Only fields are cleared; the click listener on the image remains.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.senderImageView = null;
    target.textViewTime = null;
    target.frameTime = null;
    target.nameTextView = null;
    target.nameTextView2 = null;
    target.dateSentTextView = null;
    target.ratingView = null;
    target.indicator = null;
    target.shadow = null;
    target.divider = null;
    target.ratioFrameLayout = null;
  }
}
