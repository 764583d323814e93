/*
 * Binds the four views of one exercise row (name, body part, image and lock icon) by resource id
 * into the ViewHolder fields, throwing with the quoted field name when a view is absent or has the
 * wrong type.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MyExercisesListFragment$ExercisesAdapter$ViewHolder$$ViewBinder<T extends MyExercisesListFragment.ExercisesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.exercise_name, "field 'exerciseName'");
    target.exerciseName = finder.castView(view, R.id.exercise_name, "field 'exerciseName'");
    view = finder.findRequiredView(source, R.id.body_part, "field 'bodyPart'");
    target.bodyPart = finder.castView(view, R.id.body_part, "field 'bodyPart'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.image_lock, "field 'ivLock'");
    target.ivLock = finder.castView(view, R.id.image_lock, "field 'ivLock'");
  }

  /**
   * Nulls every field set in bind, leaving no view references in the holder after unbinding.
   */
  @Override public void unbind(T target) {
    target.exerciseName = null;
    target.bodyPart = null;
    target.imageView = null;
    target.ivLock = null;
  }
}
