/*
 * Fills ExerciseStartDialog's chronometer, elapsed-time text and title fields by R.id from the
 * view the dialog inflates in onCreateDialog. A missing view fails with the quoted field name.
 * unbind nulls all three fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import me.grantland.widget.AutofitTextView;

public class ExerciseStartDialog$$ViewBinder<T extends ExerciseStartDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The chronometer bound here gets its base from the workout start time in onCreateDialog.
    view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.chronometer, "field 'chronometer'");
    view = finder.findRequiredView(source, R.id.workout_time, "field 'workoutTime'");
    target.workoutTime = finder.castView(view, R.id.workout_time, "field 'workoutTime'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.chronometer = null;
    target.workoutTime = null;
    target.titleTextView = null;
  }
}
