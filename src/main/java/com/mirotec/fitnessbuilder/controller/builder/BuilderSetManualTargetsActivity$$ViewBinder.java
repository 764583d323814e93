/*
 * Binds the three views that BuilderSetManualTargetsActivity uses to its fields. Each lookup is
 * required, so a missing id fails at bind time with a message built from the quoted field name.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderSetManualTargetsActivity$$ViewBinder<T extends BuilderSetManualTargetsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_root, "field 'rootContainer'");
    // Only the root is stored as a plain View. The other two are cast to the declared field types.
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'screenRecyclerView'");
    target.screenRecyclerView = finder.castView(view, R.id.recycler, "field 'screenRecyclerView'");
    view = finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'");
    target.keyboard = finder.castView(view, R.id.keyboard, "field 'keyboard'");
  }

  /**
   * Clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.rootContainer = null;
    target.screenRecyclerView = null;
    target.keyboard = null;
  }
}
