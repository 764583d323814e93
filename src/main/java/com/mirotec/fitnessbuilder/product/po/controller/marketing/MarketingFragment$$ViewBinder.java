/*
 * Binds the required screens_pager view to MarketingFragment.screensPager as a ViewPagerFixed.
 * unbind sets it back to null so the fragment keeps no reference to a destroyed view. A missing id
 * or a different view type fails at bind time.
 */
package com.mirotec.fitnessbuilder.product.po.controller.marketing;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.ViewPagerFixed;

public class MarketingFragment$$ViewBinder<T extends MarketingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ConstantConditions")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.screens_pager, "field 'screensPager'");
    target.screensPager = (ViewPagerFixed) finder.castView(view, R.id.screens_pager, "field 'screensPager'");
  }

  @Override
  public void unbind(T target) {
    target.screensPager = null;
  }
}
