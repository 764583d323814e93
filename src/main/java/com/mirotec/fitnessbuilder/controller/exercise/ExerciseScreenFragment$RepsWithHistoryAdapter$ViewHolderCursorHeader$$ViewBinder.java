/*
 * Fills a history header holder's layout and checkbox fields from its item view, and unbind sets
 * both back to null.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderCursorHeader$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderCursorHeader> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and the description
   * string names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_header_layout, "field 'historyHeaderLayout'");
    target.historyHeaderLayout = finder.castView(view, R.id.history_header_layout, "field 'historyHeaderLayout'");
    view = finder.findRequiredView(source, R.id.check_box_history, "field 'checkBoxHistory'");
    target.checkBoxHistory = finder.castView(view, R.id.check_box_history, "field 'checkBoxHistory'");
  }

  @Override public void unbind(T target) {
    target.historyHeaderLayout = null;
    target.checkBoxHistory = null;
  }
}
