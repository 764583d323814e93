/*
 * Binds a workout row: the superclass binds the editable-row views first, then eight optional
 * views follow for plan name, workout name and date, main and sender images, send-date info,
 * rating and lock icon.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderWorkout$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderWorkout>
    extends ScheduleFragment$ScheduleEventsAdapter$ViewHolderEditableItem$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // All eight lookups are optional, so one holder type can serve layouts that carry only some of
    // these views. Any view that is absent leaves its field null, so code that uses these fields
    // has to handle null.
    view = finder.findOptionalView(source, R.id.plan_name, null);
    target.planTextView = finder.castView(view, R.id.plan_name, "field 'planTextView'");
    view = finder.findOptionalView(source, R.id.workout_name, null);
    target.workoutNameTextView = finder.castView(view, R.id.workout_name, "field 'workoutNameTextView'");
    view = finder.findOptionalView(source, R.id.workout_date, null);
    target.workoutDateTextView = finder.castView(view, R.id.workout_date, "field 'workoutDateTextView'");
    view = finder.findOptionalView(source, R.id.image, null);
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findOptionalView(source, R.id.sender_image, null);
    target.senderImageView = finder.castView(view, R.id.sender_image, "field 'senderImageView'");
    view = finder.findOptionalView(source, R.id.send_date_info, null);
    target.sendDateInfoTextView = finder.castView(view, R.id.send_date_info, "field 'sendDateInfoTextView'");
    view = finder.findOptionalView(source, R.id.rating_view, null);
    target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findOptionalView(source, R.id.image_lock, null);
    target.ivLock = finder.castView(view, R.id.image_lock, "field 'ivLock'");
  }

  /**
   * super.unbind clears the four shared editable-row fields before this class clears its own
   * eight.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.planTextView = null;
    target.workoutNameTextView = null;
    target.workoutDateTextView = null;
    target.imageView = null;
    target.senderImageView = null;
    target.sendDateInfoTextView = null;
    target.ratingView = null;
    target.ivLock = null;
  }
}
