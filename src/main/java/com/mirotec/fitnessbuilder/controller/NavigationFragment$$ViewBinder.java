/*
 * Binds the navigation list and version text of NavigationFragment, and routes list item clicks to
 * onNavigationItemClick. unbind clears both fields.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class NavigationFragment$$ViewBinder<T extends NavigationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_list, "field 'navigationListView' and method 'onNavigationItemClick'");
    target.navigationListView = finder.castView(view, R.id.navigation_list, "field 'navigationListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id
        ) {
          // The position counts header rows too; onNavigationItemClick subtracts the header count
          // before choosing an adapter item.
          target.onNavigationItemClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.version_text, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.version_text, "field 'versionTextView'");
  }

  /**
   * The item click listener stays set on the list; only the fields are cleared.
   */
  @Override
  public void unbind(T target) {
    target.navigationListView = null;
    target.versionTextView = null;
  }
}
