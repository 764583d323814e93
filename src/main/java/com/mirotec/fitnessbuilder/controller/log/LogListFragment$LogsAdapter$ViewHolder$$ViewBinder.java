/*
 * ButterKnife binder for a log row's holder: bind looks up the plan name, workout name, image and
 * date views by id in the row view and assigns them; unbind sets the same four fields back to
 * null.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class LogListFragment$LogsAdapter$ViewHolder$$ViewBinder<T extends LogListFragment.LogsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so an item layout missing any of these ids throws during bind,
    // naming the field in the message.
    view = finder.findRequiredView(source, R.id.plan_name, "field 'planName'");
    target.planName = finder.castView(view, R.id.plan_name, "field 'planName'");
    view = finder.findRequiredView(source, R.id.workout_name, "field 'workoutName'");
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.workout_date, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, R.id.workout_date, "field 'workoutDate'");
  }

  @Override public void unbind(T target) {
    target.planName = null;
    target.workoutName = null;
    target.imageView = null;
    target.workoutDate = null;
  }
}
