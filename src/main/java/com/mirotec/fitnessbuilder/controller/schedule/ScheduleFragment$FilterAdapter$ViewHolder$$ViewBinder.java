/*
 * Binds a filter-list row's checkbox and name text to its holder, and routes clicks on the
 * checkbox and on the whole item view to the holder's onCheckBoxClick and onItemClick.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$FilterAdapter$ViewHolder$$ViewBinder<T extends ScheduleFragment.FilterAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckBoxClick'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them, so a
    // rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCheckBoxClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    // item_view is looked up only to attach its listener, so the holder keeps no field for it and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.item_view, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onItemClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
  }
}
