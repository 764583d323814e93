/*
 * ButterKnife binder that fills the group header holder's title text field from the header layout
 * and clears it on unbind; a missing title_text id throws during bind.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class LogListFragment$LogsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends LogListFragment.LogsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
