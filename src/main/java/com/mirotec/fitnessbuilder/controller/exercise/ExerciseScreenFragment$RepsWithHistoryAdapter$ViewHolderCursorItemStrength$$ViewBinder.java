/*
 * Wires the twelve views of a strength history row into its view holder's fields, and unbind nulls
 * the same twelve. The row shares several ids with the cardio history row, such as the name, date,
 * title and divider ids, so both holder types can bind against layouts that use these common ids.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderCursorItemStrength$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderCursorItemStrength> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws on a missing id or a wrong view type, and the message quotes the
   * description string. Because the steps run in order, a failure leaves the earlier fields set
   * and the later ones unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.workout_name, "field 'workoutName'");
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findRequiredView(source, R.id.workout_date, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, R.id.workout_date, "field 'workoutDate'");
    view = finder.findRequiredView(source, R.id.text_set, "field 'workoutSet'");
    target.workoutSet = finder.castView(view, R.id.text_set, "field 'workoutSet'");
    view = finder.findRequiredView(source, R.id.text_reps, "field 'workoutRep'");
    target.workoutRep = finder.castView(view, R.id.text_reps, "field 'workoutRep'");
    view = finder.findRequiredView(source, R.id.text_weight, "field 'workoutWeight'");
    target.workoutWeight = finder.castView(view, R.id.text_weight, "field 'workoutWeight'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'workoutTime'");
    target.workoutTime = finder.castView(view, R.id.text_time, "field 'workoutTime'");
    view = finder.findRequiredView(source, R.id.workout_history_title, "field 'historyTitle'");
    target.historyTitle = finder.castView(view, R.id.workout_history_title, "field 'historyTitle'");
    // These four fields are plain View, so no cast step is needed.
    view = finder.findRequiredView(source, R.id.history_divider_header, "field 'dividerHeader'");
    target.dividerHeader = view;
    view = finder.findRequiredView(source, R.id.history_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.history_divider_footer, "field 'dividerFooter'");
    target.dividerFooter = view;
    view = finder.findRequiredView(source, R.id.history_footer, "field 'footer'");
    target.footer = view;
    // The note field is bound from the text_comment id rather than an id named after it. The
    // description string still says note, so errors point at the field name.
    view = finder.findRequiredView(source, R.id.text_comment, "field 'note'");
    target.note = finder.castView(view, R.id.text_comment, "field 'note'");
  }

  /**
   * Clears all twelve fields assigned in bind, leaving the holder with no view references.
   */
  @Override public void unbind(T target) {
    target.workoutName = null;
    target.workoutDate = null;
    target.workoutSet = null;
    target.workoutRep = null;
    target.workoutWeight = null;
    target.workoutTime = null;
    target.historyTitle = null;
    target.dividerHeader = null;
    target.divider = null;
    target.dividerFooter = null;
    target.footer = null;
    target.note = null;
  }
}
