/*
 * Binds the header row of the history list: the layout holding the header and its checkbox are
 * looked up in the row view and cast to the holder's field types. Both fields are cleared on
 * unbind. A missing or mistyped id makes bind throw with the field's name in the message.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderHistoryActivity$HistoryAdapter$ViewHolderCursorHeader$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderHistoryActivity.HistoryAdapter.ViewHolderCursorHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_header_layout, "field 'historyHeaderLayout'");
    target.historyHeaderLayout = finder.castView(view, R.id.history_header_layout, "field 'historyHeaderLayout'");
    view = finder.findRequiredView(source, R.id.check_box_history, "field 'checkBoxHistory'");
    target.checkBoxHistory = finder.castView(view, R.id.check_box_history, "field 'checkBoxHistory'");
  }

  @Override
  public void unbind(T target) {
    target.historyHeaderLayout = null;
    target.checkBoxHistory = null;
  }
}
