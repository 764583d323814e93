/*
 * Wires WelcomeFragment's three tier containers to its click handlers. Each required view is
 * looked up in the source and given a debouncing listener that calls onFreeClick, onProClick or
 * onPtClick. findRequiredView fails when a view is missing, so the layout must contain all three
 * ids. unbind has nothing to clear because no view is stored on the target.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class WelcomeFragment$$ViewBinder<T extends WelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ConstantConditions")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.free_container, "method 'onFreeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFreeClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.pro_container, "method 'onProClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.pt_container, "method 'onPtClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPtClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
