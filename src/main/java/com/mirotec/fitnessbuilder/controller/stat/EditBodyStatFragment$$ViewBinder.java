/*
 * Binds EditBodyStatFragment's recycler, keyboard and clear-focus views from the given source by
 * resource id, and clears those fields again on unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$$ViewBinder<T extends EditBodyStatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView throws when the id is absent from the layout, and castView throws when the
    // view is not of the field's type, so a layout change shows up at bind time.
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'"), R.id.recycler, "field 'recyclerView'");
    target.keyboard = finder.castView(finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'"), R.id.keyboard, "field 'keyboard'");
    target.clearFocus = finder.castView(finder.findRequiredView(source, R.id.clear_focus, "field 'clearFocus'"), R.id.clear_focus, "field 'clearFocus'");
  }

  @Override public void unbind(T target) {
    // Only the field references are cleared; the views themselves are left as they are.
    target.recyclerView = null;
    target.keyboard = null;
    target.clearFocus = null;
  }
}
