/*
 * Binds the required title text view of a filter-list header row to the holder's titleTextView and
 * clears it on unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$FilterAdapter$ViewHolderHeader$$ViewBinder<T extends ScheduleFragment.FilterAdapter.ViewHolderHeader>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A header layout without title_text makes bind throw.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
