/*
 * Finds the required view with id sections_recycler in the source and assigns it to the activity's
 * sectionsRecyclerView field; unbind sets that field back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SectionsActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.workout.SectionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sections_recycler, "field 'sectionsRecyclerView'");
    target.sectionsRecyclerView = finder.castView(view, R.id.sections_recycler, "field 'sectionsRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.sectionsRecyclerView = null;
  }
}
