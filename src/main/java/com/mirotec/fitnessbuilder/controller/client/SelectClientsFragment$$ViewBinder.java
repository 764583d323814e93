/*
 * Connects SelectClientsFragment to its inflated layout. It stores the list view in listView,
 * forwards list row taps by position to onEquipmentListItemClick, and routes the clear-all and
 * select-all buttons to their handlers. findRequiredView throws if the layout lacks one of these
 * ids, and its message names the field or method.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SelectClientsFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.SelectClientsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView' and method 'onEquipmentListItemClick'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onEquipmentListItemClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllButtonClick'");
    // DebouncingOnClickListener ignores clicks that follow too quickly after the first, so a fast
    // double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClearAllButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.select_all_button, "method 'onSelectAllButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onSelectAllButtonClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the listeners set in bind stay on their views.
    target.listView = null;
  }
}
