/*
 * Binds the views of one cardio entry row in the workout history list into
 * ViewHolderCursorItemCardio. These are the name, date, details, note and its container, the
 * history title, three dividers and a footer. Typed views go through castView, while the dividers
 * and footer are stored as plain Views. unbind clears the same ten fields, and bind throws with
 * the field name if any id is missing.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderHistoryActivity$HistoryAdapter$ViewHolderCursorItemCardio$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderHistoryActivity.HistoryAdapter.ViewHolderCursorItemCardio> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // workout_name, workout_date, workout_history_title and the divider and footer ids are the
    // same ones the strength row binder looks up, so both row layouts must declare them.
    view = finder.findRequiredView(source, R.id.workout_name, "field 'workoutName'");
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findRequiredView(source, R.id.workout_date, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, R.id.workout_date, "field 'workoutDate'");
    view = finder.findRequiredView(source, R.id.cardio_history_details, "field 'historyDetails'");
    target.historyDetails = finder.castView(view, R.id.cardio_history_details, "field 'historyDetails'");
    view = finder.findRequiredView(source, R.id.cardio_note_container, "field 'noteContainer'");
    target.noteContainer = finder.castView(view, R.id.cardio_note_container, "field 'noteContainer'");
    // The note text comes from cardio_history_note inside cardio_note_container, whereas the
    // strength row takes its note from text_comment.
    view = finder.findRequiredView(source, R.id.cardio_history_note, "field 'note'");
    target.note = finder.castView(view, R.id.cardio_history_note, "field 'note'");
    view = finder.findRequiredView(source, R.id.history_divider_header, "field 'dividerHeader'");
    target.dividerHeader = view;
    view = finder.findRequiredView(source, R.id.history_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.history_divider_footer, "field 'dividerFooter'");
    target.dividerFooter = view;
    view = finder.findRequiredView(source, R.id.workout_history_title, "field 'historyTitle'");
    target.historyTitle = finder.castView(view, R.id.workout_history_title, "field 'historyTitle'");
    view = finder.findRequiredView(source, R.id.history_footer, "field 'footer'");
    target.footer = view;
  }

  @Override
  public void unbind(T target) {
    target.workoutName = null;
    target.workoutDate = null;
    target.historyDetails = null;
    target.noteContainer = null;
    target.note = null;
    target.dividerHeader = null;
    target.divider = null;
    target.dividerFooter = null;
    target.historyTitle = null;
    target.footer = null;
  }
}
