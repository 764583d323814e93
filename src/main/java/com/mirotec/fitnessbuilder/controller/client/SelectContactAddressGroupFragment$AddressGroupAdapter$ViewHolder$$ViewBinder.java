/*
 * Fills the checkbox, group name and account name fields of an AddressGroupAdapter.ViewHolder from
 * one row and throws if the row lacks any of the three ids. unbind then nulls all three fields, so
 * the holder no longer refers to the row's views.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SelectContactAddressGroupFragment$AddressGroupAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.SelectContactAddressGroupFragment.AddressGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    // castView fails with the field name in its message if the found view is not of the field's
    // type.
    view = finder.findRequiredView(source, R.id.account_name_text, "field 'accountNameTextView'");
    target.accountNameTextView = finder.castView(view, R.id.account_name_text, "field 'accountNameTextView'");
  }

  @Override
  public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
    target.accountNameTextView = null;
  }
}
