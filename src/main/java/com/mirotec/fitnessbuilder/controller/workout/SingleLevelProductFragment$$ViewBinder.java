/*
 * Binds the programs RecyclerView of a SingleLevelProductFragment by id from source, failing if
 * the id is missing, and sets the field back to null in unbind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SingleLevelProductFragment$$ViewBinder<T extends SingleLevelProductFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.programs_recycler, "field 'programsRecyclerView'");
    target.programsRecyclerView = finder.castView(view, R.id.programs_recycler, "field 'programsRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.programsRecyclerView = null;
  }
}
