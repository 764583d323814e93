/*
 * Binds the two EditText fields of the blood pressure row, etValue1 and etValue2, from the row
 * view, and nulls them on unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderBloodPressure$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderBloodPressure> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Each lookup throws at bind time if the row layout lacks the id or holds a view of another
    // type.
    target.etValue1 = finder.castView(finder.findRequiredView(source, R.id.et_value1, "field 'etValue1'"), R.id.et_value1, "field 'etValue1'");
    target.etValue2 = finder.castView(finder.findRequiredView(source, R.id.et_value2, "field 'etValue2'"), R.id.et_value2, "field 'etValue2'");
  }

  @Override public void unbind(T target) {
    target.etValue1 = null;
    target.etValue2 = null;
  }
}
