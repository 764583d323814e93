/*
 * Wires the help fragment's views and click handlers from an inflated layout. bind looks up each
 * required view by id and stores it in the matching field of the target. For the five buttons, it
 * also attaches a debouncing click listener that calls the target's handler. The version text view
 * and the branded guide button are cast to their field types. unbind nulls every field, so the
 * fragment stops holding views after they are released.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class AskFragment$$ViewBinder<T extends AskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a missing view stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.fitness_header, "field 'fitnessHeaderView'");
    target.fitnessHeaderView = view;
    view = finder.findRequiredView(source, R.id.fitness_message, "field 'fitnessMessageView'");
    target.fitnessMessageView = view;
    view = finder.findRequiredView(source, R.id.fitness_buttons, "field 'fitnessButtons'");
    target.fitnessButtons = view;
    view = finder.findRequiredView(source, R.id.fitness_faq_button, "field 'fitnessFaqButton' and method 'onFitnessFaqButtonClick'");
    target.fitnessFaqButton = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFitnessFaqButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fitness_ask_button, "field 'fitnessAskButton' and method 'onFitnessAskButtonClick'");
    target.fitnessAskButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFitnessAskButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.support_faq_button, "field 'supportFaqButton' and method 'onSupportFaqButtonClick'");
    target.supportFaqButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSupportFaqButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.support_ask_button, "field 'supportAskButton' and method 'onSupportAskButtonClick'");
    target.supportAskButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSupportAskButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.app_version_textview, "field 'appVersionTextView'");
    // castView checks the found view against the field's TextView type and reuses the same
    // description in its error.
    target.appVersionTextView = finder.castView(view, R.id.app_version_textview, "field 'appVersionTextView'");
    view = finder.findRequiredView(source, R.id.guide_button, "field 'guideButton' and method 'onGuideButtonClick'");
    target.guideButton = finder.castView(view, R.id.guide_button, "field 'guideButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGuideButtonClick();
      }
    });
  }

  /**
   * Clears the same ten fields that bind set. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.fitnessHeaderView = null;
    target.fitnessMessageView = null;
    target.fitnessButtons = null;
    target.fitnessFaqButton = null;
    target.fitnessAskButton = null;
    target.supportFaqButton = null;
    target.supportAskButton = null;
    target.divider = null;
    target.appVersionTextView = null;
    target.guideButton = null;
  }
}
