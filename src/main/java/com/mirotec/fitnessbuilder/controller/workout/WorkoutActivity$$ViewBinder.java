/*
 * ButterKnife binder for WorkoutActivity. bind looks up each view by id in source, stores it in
 * the matching field, wires the start-workout button to its click handler and reads the short
 * animation duration; unbind clears the view fields. Every lookup is required, so the layout must
 * be in place and contain each id before bind runs.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class WorkoutActivity$$ViewBinder<T extends WorkoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in source, and the quoted description names
    // the field, and where present the method, in that error.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitleTextView'");
    target.toolbarTitleTextView = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitleTextView'");
    view = finder.findRequiredView(source, R.id.screens_recycler, "field 'screensRecyclerView'");
    target.screensRecyclerView = finder.castView(view, R.id.screens_recycler, "field 'screensRecyclerView'");
    view = finder.findRequiredView(source, R.id.start_workout_button, "field 'startWorkoutButton' and method 'onStartWorkoutButtonClick'");
    // Assigned without castView, so this field takes a plain View, which is also where the click
    // listener goes.
    target.startWorkoutButton = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a rapid double tap
    // calls onStartWorkoutButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartWorkoutButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.start_workout_button_label, "field 'startWorkoutButtonTextView'");
    target.startWorkoutButtonTextView = finder.castView(view, R.id.start_workout_button_label, "field 'startWorkoutButtonTextView'");
    view = finder.findRequiredView(source, R.id.start_workout_button_title, "field 'startWorkoutButtonTitle'");
    target.startWorkoutButtonTitle = finder.castView(view, R.id.start_workout_button_title, "field 'startWorkoutButtonTitle'");
    Context context = finder.getContext(source);
    // The platform's short animation time in milliseconds, read through the source's context.
    target.expandAnimationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override public void unbind(T target) {
    // expandAnimationDuration is a plain int and is left as is; only view references are released,
    // so the target holds no views after unbinding.
    target.toolbarTitleTextView = null;
    target.screensRecyclerView = null;
    target.startWorkoutButton = null;
    target.startWorkoutButtonTextView = null;
    target.startWorkoutButtonTitle = null;
  }
}
