/*
 * Binds the shared parts of an editable schedule row, namely the item container, an edit panel,
 * and the edit and delete icons. It wires taps and long-presses on the container, and taps on each
 * icon, to the holder's handlers. The client-event and workout row binders extend this class and
 * call its bind and unbind first, so every row they bind needs all four ids.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderEditableItem$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderEditableItem>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_item, "field 'llItem', method 'onItemClick', and method 'onItemLongClick'");
    target.llItem = finder.castView(view, R.id.ll_item, "field 'llItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // The long-press is not debounced. onItemLongClick's boolean result is returned to Android as
    // whether the event was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        return target.onItemLongClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.panel_edit, "field 'panelEdit'");
    target.panelEdit = finder.castView(view, R.id.panel_edit, "field 'panelEdit'");
    view = finder.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onEditClick'");
    target.ivEdit = finder.castView(view, R.id.iv_edit, "field 'ivEdit'");
    // onEditClick and onDeleteClick receive no view argument, unlike onItemClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEditClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onDeleteClick'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.llItem = null;
    target.panelEdit = null;
    target.ivEdit = null;
    target.ivDelete = null;
  }
}
