/*
 * Binds one goal row: bind finds the checkbox and name text by id in source and stores them on the
 * ViewHolder, and fails if either id is missing. unbind sets both fields back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SelectFilterGoalFragment$GoalListAdapter$ViewHolder$$ViewBinder<T extends SelectFilterGoalFragment.GoalListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
  }
}
