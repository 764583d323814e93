/*
 * Binds the programs list view of MultiLevelProductFragment from its inflated layout into the
 * fragment's field, and clears that field again. The fragment triggers these through
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MultiLevelProductFragment$$ViewBinder<T extends MultiLevelProductFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.programs_recycler, "field 'programsRecyclerView'");
    target.programsRecyclerView = finder.castView(view, R.id.programs_recycler, "field 'programsRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.programsRecyclerView = null;
  }
}
