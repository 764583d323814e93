/*
 * Wires the ten views of a cardio history row into its view holder's fields, and unbind nulls the
 * same ten. The holder can read these fields only after bind has completed.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderCursorItemCardio$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderCursorItemCardio> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in order and each one throws when its id is absent. A layout without the footer,
   * for example, fails on the last lookup with the nine earlier fields already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.workout_name, "field 'workoutName'");
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findRequiredView(source, R.id.workout_date, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, R.id.workout_date, "field 'workoutDate'");
    view = finder.findRequiredView(source, R.id.cardio_history_details, "field 'historyDetails'");
    target.historyDetails = finder.castView(view, R.id.cardio_history_details, "field 'historyDetails'");
    view = finder.findRequiredView(source, R.id.cardio_note_container, "field 'noteContainer'");
    target.noteContainer = finder.castView(view, R.id.cardio_note_container, "field 'noteContainer'");
    view = finder.findRequiredView(source, R.id.cardio_history_note, "field 'note'");
    target.note = finder.castView(view, R.id.cardio_history_note, "field 'note'");
    // The three dividers and the footer are typed as plain View, so the found view is stored as it
    // is, without the cast the typed fields go through.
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

  /**
   * Clears every field bind assigned, so a recycled or detached holder keeps no reference to its
   * old views.
   */
  @Override public void unbind(T target) {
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
