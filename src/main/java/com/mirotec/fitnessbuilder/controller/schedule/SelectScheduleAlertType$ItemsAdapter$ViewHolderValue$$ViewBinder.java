/*
 * Binds each alert-type row's title and checkbox and wires two click handlers, one on the checkbox
 * and one on the surrounding frame, both of which end up choosing the row's alert type. Unbind
 * clears only the two fields, since the frame is bound to a method and not to a field.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class SelectScheduleAlertType$ItemsAdapter$ViewHolderValue$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.SelectScheduleAlertType.ItemsAdapter.ViewHolderValue> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox' and method 'onCheckboxClick'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    // Debouncing drops a quick repeat tap, which matters because each handled click finishes the
    // activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onCheckboxClick();
        }
      });
    view = finder.findRequiredView(source, R.id.frame, "method 'onFrameClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onFrameClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.checkbox = null;
  }
}
