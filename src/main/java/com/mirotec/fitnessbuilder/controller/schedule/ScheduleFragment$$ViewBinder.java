/*
 * Binds ScheduleFragment's calendar and recycler views by id, and loads the platform's short
 * animation duration from resources into animationDuration.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$$ViewBinder<T extends ScheduleFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar_view, "field 'calendar'");
    target.calendar = finder.castView(view, R.id.calendar_view, "field 'calendar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    Context context = finder.getContext(source);
    target.animationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  /**
   * animationDuration holds a plain int, not a view, so it is left in place; only the two view
   * fields are cleared.
   */
  @Override public void unbind(T target) {
    target.calendar = null;
    target.recyclerView = null;
  }
}
