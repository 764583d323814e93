/*
 * Fills the checkBox and nameTextView fields of a ClientsListAdapter.ViewHolder from one inflated
 * row and throws if the row lacks either id; unbind nulls both fields.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SelectClientsFragment$ClientsListAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.SelectClientsFragment.ClientsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is looked up in the source that ButterKnife.bind receives, here the row's root view.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
  }

  @Override
  public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
  }
}
