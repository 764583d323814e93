/*
 * Connects GetSubscriptionFragment to its inflated layout. bind looks up each view by id, stores
 * the two price TextViews and the WebView in the fragment's public fields, and gives the three
 * buttons click listeners that call the matching handlers. unbind clears the stored fields.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class GetSubscriptionFragment$$ViewBinder<T extends GetSubscriptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description if an id is absent, and castView fails
    // the same way if the view is the wrong type, so the layout must hold all six ids.
    View view;
    view = finder.findRequiredView(source, R.id.monthly_price_text, "field 'monthlyPriceTextView'");
    target.monthlyPriceTextView = finder.castView(view, R.id.monthly_price_text, "field 'monthlyPriceTextView'");
    view = finder.findRequiredView(source, R.id.yearly_price_text, "field 'yearlyPriceTextView'");
    target.yearlyPriceTextView = finder.castView(view, R.id.yearly_price_text, "field 'yearlyPriceTextView'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.choose_monthly_button, "method 'onChooseMonthlyButtonClick'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap does not open the
    // payment page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseMonthlyButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.choose_yearly_button, "method 'onChooseYearlyButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseYearlyButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.video_button, "method 'onVideoButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoButtonClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views and still reference
    // target.
    target.monthlyPriceTextView = null;
    target.yearlyPriceTextView = null;
    target.webView = null;
  }
}
