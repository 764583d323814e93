/*
 * Connects MyExerciseFilterActivity to its layout when ButterKnife.bind runs in initialize. It
 * stores the filter list in filterListView and passes a tapped row's position to
 * onFilterListItemClick. Taps on the clear-all button go through a debouncing listener to
 * onClearAllButtonClick. Both views are required, so binding fails if either id is missing from
 * the layout.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class MyExerciseFilterActivity$$ViewBinder<T extends MyExerciseFilterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_list, "field 'filterListView' and method 'onFilterListItemClick'");
    target.filterListView = finder.castView(view, R.id.filter_list, "field 'filterListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onFilterListItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClearAllButtonClick();
        }
      });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared here; the listeners attached in bind stay on the views.
    target.filterListView = null;
  }
}
