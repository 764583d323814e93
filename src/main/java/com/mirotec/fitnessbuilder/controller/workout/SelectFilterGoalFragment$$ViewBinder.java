/*
 * Connects a SelectFilterGoalFragment to its inflated layout. bind finds the list and two buttons
 * by id in source, stores the list in goalsListView, and sends list item taps and button clicks to
 * the fragment's handler methods. unbind clears only the stored field.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SelectFilterGoalFragment$$ViewBinder<T extends SelectFilterGoalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description in its message when the id is missing from
    // source, so a layout without the list stops binding here.
    view = finder.findRequiredView(source, R.id.list, "field 'goalsListView' and method 'onEquipmentListItemClick'");
    target.goalsListView = finder.castView(view, R.id.list, "field 'goalsListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the tapped position is passed on; the parent, row view and row id are dropped.
          target.onEquipmentListItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllButtonClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearAllButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.select_all_button, "method 'onSelectAllButtonClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSelectAllButtonClick();
        }
      });
  }

  @Override public void unbind(T target) {
    // The listeners stay attached to the views; only the field reference is dropped.
    target.goalsListView = null;
  }
}
