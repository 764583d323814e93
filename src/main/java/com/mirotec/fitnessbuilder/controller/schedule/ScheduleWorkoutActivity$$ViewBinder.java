/*
 * Binds the shared views of the workout scheduling screens. The toolbar and its title are
 * required. The workout image, name, program name, exercise count and last-performed views are
 * looked up as optional, so layouts without them leave those fields null. The cancel button has no
 * field: it is found only to wire its clicks to onToolbarCancelButtonClick. Unbind clears all
 * seven fields but leaves the cancel listener attached.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import me.grantland.widget.AutofitTextView;

public class ScheduleWorkoutActivity$$ViewBinder<T extends ScheduleWorkoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolBarTitle'");
    target.toolBarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolBarTitle'");
    // A null description marks the lookup as optional; if the view is missing, the null result is
    // passed through castView and stored as null.
    view = finder.findOptionalView(source, R.id.workout_image, null);
    target.workoutImage = finder.castView(view, R.id.workout_image, "field 'workoutImage'");
    view = finder.findOptionalView(source, R.id.workout_name, null);
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findOptionalView(source, R.id.product_program_name, null);
    target.productProgramName = finder.castView(view, R.id.product_program_name, "field 'productProgramName'");
    view = finder.findOptionalView(source, R.id.exercises_count, null);
    target.exercisesCount = finder.castView(view, R.id.exercises_count, "field 'exercisesCount'");
    view = finder.findOptionalView(source, R.id.last_perfomed_workout, null);
    target.lastPerfomedWorkout = finder.castView(view, R.id.last_perfomed_workout, "field 'lastPerfomedWorkout'");
    // The cancel button must exist, because its click handler is attached right here.
    view = finder.findRequiredView(source, R.id.toolbar_cancel_button, "method 'onToolbarCancelButtonClick'");
    // The debouncing listener drops repeat clicks that arrive before the current click has been
    // handled, so onToolbarCancelButtonClick fires once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onToolbarCancelButtonClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.toolBarTitle = null;
    // Optional fields are cleared the same way, whether or not they were found.
    target.workoutImage = null;
    target.workoutName = null;
    target.productProgramName = null;
    target.exercisesCount = null;
    target.lastPerfomedWorkout = null;
  }
}
