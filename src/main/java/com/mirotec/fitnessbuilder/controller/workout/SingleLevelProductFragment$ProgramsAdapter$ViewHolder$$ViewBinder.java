/*
 * Binds the seven child views of one workout row in SingleLevelProductFragment's program list.
 * Each findRequiredView call looks up an id in source and fails with the quoted field name if it
 * is missing. castView then casts the view to the field's declared type before it is stored.
 * unbind sets all seven fields back to null, so the holder stops referencing the row's views.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SingleLevelProductFragment$ProgramsAdapter$ViewHolder$$ViewBinder<T extends SingleLevelProductFragment.ProgramsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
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
    // The stopwatch field is declared as an IconTextView, so the view with id stopwatch_image must
    // be of that type or the cast fails.
    view = finder.findRequiredView(source, R.id.stopwatch_image, "field 'stopwatch'");
    target.stopwatch = finder.castView(view, R.id.stopwatch_image, "field 'stopwatch'");
  }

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
