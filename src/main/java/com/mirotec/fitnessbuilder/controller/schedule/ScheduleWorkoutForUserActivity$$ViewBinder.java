/*
 * Binds the user scheduling screen's title field after the parent binder binds the shared views,
 * and clears it after the parent's unbind; the lookup is required, so a layout without
 * schedule_title fails at bind time.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class ScheduleWorkoutForUserActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForUserActivity>
    extends com.mirotec.fitnessbuilder.controller.schedule.BaseScheduleForUserActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.schedule_title, "field 'etScheduleTitle'");
    target.etScheduleTitle = finder.castView(view, R.id.schedule_title, "field 'etScheduleTitle'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.etScheduleTitle = null;
  }
}
