/*
 * Connects the BuilderFilterFragment layout to the fragment. The filter list goes into
 * filterListView, and its item clicks call onFilterListItemClick with the row position. The
 * clear-all button calls onClearAllButtonClick.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderFilterFragment$$ViewBinder<T extends BuilderFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_list, "field 'filterListView' and method 'onFilterListItemClick'");
    target.filterListView = finder.castView(view, R.id.filter_list, "field 'filterListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onFilterListItemClick(position);
        }
      });
    // The button is looked up only to attach its listener and is not kept in a field, which is why
    // unbind clears only filterListView. The debouncing listener ignores a click that arrives
    // right after another one.
    view = finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClearAllButtonClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.filterListView = null;
  }
}
