/*
 * Looks up the app bar, over-scroll view and reps recycler in a fragment's inflated view and
 * stores each one in the fragment's matching field. Unbind clears those same three fields, so bind
 * has to run before the fragment reads them, and unbind runs once the view is discarded.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$$ViewBinder<T extends ExerciseScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.over_scroll, "field 'overScrollView'");
    target.overScrollView = finder.castView(view, R.id.over_scroll, "field 'overScrollView'");
    view = finder.findRequiredView(source, R.id.reps_recycler, "field 'repsRecyclerView'");
    target.repsRecyclerView = finder.castView(view, R.id.reps_recycler, "field 'repsRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.appBarLayout = null;
    target.overScrollView = null;
    target.repsRecyclerView = null;
  }
}
