/*
 * Binds the views of one strength entry row in the workout history list into
 * ViewHolderCursorItemStrength. These are the name and date, the set, reps, weight and time texts,
 * the history title, three dividers, a footer and the comment note. The dividers and footer are
 * kept as plain Views without castView. unbind clears all twelve fields, and bind throws naming
 * the field if the row layout lacks any of the ids.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderHistoryActivity$HistoryAdapter$ViewHolderCursorItemStrength$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderHistoryActivity.HistoryAdapter.ViewHolderCursorItemStrength> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.workout_name, "field 'workoutName'");
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findRequiredView(source, R.id.workout_date, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, R.id.workout_date, "field 'workoutDate'");
    // Field names differ from the ids here: text_set, text_reps, text_weight and text_time fill
    // workoutSet, workoutRep, workoutWeight and workoutTime.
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
    view = finder.findRequiredView(source, R.id.history_divider_header, "field 'dividerHeader'");
    target.dividerHeader = view;
    view = finder.findRequiredView(source, R.id.history_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.history_divider_footer, "field 'dividerFooter'");
    target.dividerFooter = view;
    view = finder.findRequiredView(source, R.id.history_footer, "field 'footer'");
    target.footer = view;
    // Bound last; the field is named note but its view id is text_comment.
    view = finder.findRequiredView(source, R.id.text_comment, "field 'note'");
    target.note = finder.castView(view, R.id.text_comment, "field 'note'");
  }

  /**
   * Fields are cleared in the order they were bound, and after this the holder keeps no reference
   * to any row view.
   */
  @Override
  public void unbind(T target) {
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
