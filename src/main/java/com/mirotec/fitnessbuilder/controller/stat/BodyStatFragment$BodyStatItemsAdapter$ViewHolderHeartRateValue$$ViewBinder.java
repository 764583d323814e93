/*
 * Binds the two text views of a heart-rate value row, tv1 from heart_rate_value_1 and tv2 from
 * heart_rate_value_2, both looked up in source. unbind clears both.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderHeartRateValue$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderHeartRateValue> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing either id fails at bind time. If
    // heart_rate_value_1 is missing, binding stops before tv2 is set.
    view = finder.findRequiredView(source, R.id.heart_rate_value_1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.heart_rate_value_1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.heart_rate_value_2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.heart_rate_value_2, "field 'tv2'");
  }

  @Override public void unbind(T target) {
    target.tv1 = null;
    target.tv2 = null;
  }
}
