/*
 * Connects SubscriptionsFragment to its layout. The three status TextViews go into the fragment's
 * public fields, and each of the three tier containers gets a click listener that calls the
 * matching handler. unbind clears only the stored fields.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class SubscriptionsFragment$$ViewBinder<T extends SubscriptionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup fails with the quoted description if an id is missing or, for the fields, if the
    // view is not a TextView, so all six ids must be in the layout.
    View view;
    view = finder.findRequiredView(source, R.id.plus_status_text, "field 'plusStatusTextView'");
    target.plusStatusTextView = finder.castView(view, R.id.plus_status_text, "field 'plusStatusTextView'");
    view = finder.findRequiredView(source, R.id.pro_status_text, "field 'proStatusTextView'");
    target.proStatusTextView = finder.castView(view, R.id.pro_status_text, "field 'proStatusTextView'");
    view = finder.findRequiredView(source, R.id.pt_status_text, "field 'ptStatusTextView'");
    target.ptStatusTextView = finder.castView(view, R.id.pt_status_text, "field 'ptStatusTextView'");
    view = finder.findRequiredView(source, R.id.plus_container, "method 'onPlusContainerClick'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap on a container does
    // not open the same tier twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.pro_container, "method 'onProContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.pt_container, "method 'onPtContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPtContainerClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.plusStatusTextView = null;
    target.proStatusTextView = null;
    target.ptStatusTextView = null;
  }
}
