/*
 * Binds the list fragment's recycler, empty-state layout and add button from the source by
 * resource id, failing with the quoted field description if a view is missing or of the wrong
 * type, and wires the add button to onAddExerciseClick.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class MyExercisesListFragment$$ViewBinder<T extends MyExercisesListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.exercises_recycler, "field 'exercisesRecycler'");
    target.exercisesRecycler = finder.castView(view, R.id.exercises_recycler, "field 'exercisesRecycler'");
    view = finder.findRequiredView(source, R.id.ll_no_exercises, "field 'layoutNoExercises'");
    target.layoutNoExercises = finder.castView(view, R.id.ll_no_exercises, "field 'layoutNoExercises'");
    view = finder.findRequiredView(source, R.id.add_exercise, "field 'addExercise' and method 'onAddExerciseClick'");
    target.addExercise = finder.castView(view, R.id.add_exercise, "field 'addExercise'");
    // A debouncing listener drops rapid repeat taps, so a double tap does not start the add screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddExerciseClick();
      }
    });
  }

  /**
   * Clears the view references so the fragment does not hold the old view hierarchy; the click
   * listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.exercisesRecycler = null;
    target.layoutNoExercises = null;
    target.addExercise = null;
  }
}
