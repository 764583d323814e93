/*
 * Looks up the seven views of a workout row by id and assigns them to the holder, which runs this
 * from its constructor so bindWorkout can fill them for each WorkoutEntity shown. Each lookup is
 * required, so an item_workout layout missing any of these ids fails when the holder is created,
 * with the quoted field named in the error.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderWorkout$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderWorkout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeTextView'");
    target.timeTextView = finder.castView(view, R.id.time_text, "field 'timeTextView'");
    view = finder.findRequiredView(source, R.id.calories_text, "field 'caloriesTextView'");
    target.caloriesTextView = finder.castView(view, R.id.calories_text, "field 'caloriesTextView'");
    view = finder.findRequiredView(source, R.id.workout_last_logged, "field 'workoutLastLogged'");
    target.workoutLastLogged = finder.castView(view, R.id.workout_last_logged, "field 'workoutLastLogged'");
    view = finder.findRequiredView(source, R.id.img_favorite, "field 'imgFavorite'");
    target.imgFavorite = finder.castView(view, R.id.img_favorite, "field 'imgFavorite'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.stopwatch_image, "field 'stopwatch'");
    target.stopwatch = finder.castView(view, R.id.stopwatch_image, "field 'stopwatch'");
  }

  /**
   * Clears every field set in bind, in the same order, so a dropped holder keeps no references to
   * its row's views. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.timeTextView = null;
    target.caloriesTextView = null;
    target.workoutLastLogged = null;
    target.imgFavorite = null;
    target.ratingView = null;
    target.stopwatch = null;
  }
}
