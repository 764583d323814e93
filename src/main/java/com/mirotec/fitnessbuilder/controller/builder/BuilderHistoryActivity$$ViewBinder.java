/*
 * Binds the history screen's list, found by the id recycler, into historyRecycler when the
 * activity binds, and nulls it on unbind. bind throws, naming the field, if the layout lacks that
 * id or the view has the wrong type.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderHistoryActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'historyRecycler'");
    target.historyRecycler = finder.castView(view, R.id.recycler, "field 'historyRecycler'");
  }

  @Override
  public void unbind(T target) {
    target.historyRecycler = null;
  }
}
