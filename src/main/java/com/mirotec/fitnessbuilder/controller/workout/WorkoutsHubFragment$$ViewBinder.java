/*
 * ButterKnife binder for WorkoutsHubFragment. bind stores the required tab strip and view pager
 * found in source and throws if either id is missing. unbind sets both fields to null, which the
 * fragment calls from onDestroyView.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class WorkoutsHubFragment$$ViewBinder<T extends WorkoutsHubFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hub_tabs, "field 'hubTabs'");
    target.hubTabs = finder.castView(view, R.id.hub_tabs, "field 'hubTabs'");
    view = finder.findRequiredView(source, R.id.hub_view_pager, "field 'hubViewPager'");
    target.hubViewPager = finder.castView(view, R.id.hub_view_pager, "field 'hubViewPager'");
  }

  @Override public void unbind(T target) {
    target.hubTabs = null;
    target.hubViewPager = null;
  }
}
