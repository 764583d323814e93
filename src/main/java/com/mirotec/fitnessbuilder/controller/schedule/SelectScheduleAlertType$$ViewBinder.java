/*
 * Binds the alert-type list's RecyclerView to the activity field and clears it on unbind; the
 * lookup is required, so a layout without the recycler id fails at bind time with the quoted field
 * name.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class SelectScheduleAlertType$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.SelectScheduleAlertType> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
