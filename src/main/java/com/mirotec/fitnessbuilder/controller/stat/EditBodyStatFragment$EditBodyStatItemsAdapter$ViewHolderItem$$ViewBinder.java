/*
 * Binds the title and value input of a plain stat row and nulls both on unbind; this row has no
 * click handling.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderItem$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Both lookups throw at bind time if the row layout lacks the id or holds a view of another
    // type.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.title, "field 'tvTitle'"), R.id.title, "field 'tvTitle'");
    target.etValue = finder.castView(finder.findRequiredView(source, R.id.et_value, "field 'etValue'"), R.id.et_value, "field 'etValue'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.etValue = null;
  }
}
