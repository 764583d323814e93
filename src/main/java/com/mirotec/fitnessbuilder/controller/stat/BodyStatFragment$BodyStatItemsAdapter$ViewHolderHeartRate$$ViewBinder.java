/*
 * Gives the heart-rate holder its llHeartRate container, looked up by id ll_heart_rate_values in
 * source, and drops that reference on unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderHeartRate$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderHeartRate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_heart_rate_values, "field 'llHeartRate'");
    target.llHeartRate = finder.castView(view, R.id.ll_heart_rate_values, "field 'llHeartRate'");
  }

  /**
   * Nulling the field keeps the holder from pointing at the old view once binding is undone.
   */
  @Override public void unbind(T target) {
    target.llHeartRate = null;
  }
}
