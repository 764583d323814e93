/*
 * Binds MarketingPageFragment's image, next button and button title, and sends debounced taps on
 * the button to onNextScreenClick. Every view is required, and the image and title are cast to
 * ImageView and TextView, so a missing id or a different widget type fails at bind time. unbind
 * nulls all three fields so the fragment drops its view references once the view is gone.
 */
package com.mirotec.fitnessbuilder.product.po.controller.marketing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class MarketingPageFragment$$ViewBinder<T extends MarketingPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ConstantConditions")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.image_screen, "field 'imageScreen'");
    target.imageScreen = (ImageView) finder.castView(view, R.id.image_screen, "field 'imageScreen'");
    view = (View) finder.findRequiredView(source, R.id.next_screen_button, "field 'nextScreenButton' and method 'onNextScreenClick'");
    // Kept as a plain View because the fragment only sets its background and relies on this click
    // listener.
    target.nextScreenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextScreenClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.next_screen_button_title, "field 'nextScreenButtonTitle'");
    target.nextScreenButtonTitle = (TextView) finder.castView(view, R.id.next_screen_button_title, "field 'nextScreenButtonTitle'");
  }

  @Override
  public void unbind(T target) {
    target.imageScreen = null;
    target.nextScreenButton = null;
    target.nextScreenButtonTitle = null;
  }
}
