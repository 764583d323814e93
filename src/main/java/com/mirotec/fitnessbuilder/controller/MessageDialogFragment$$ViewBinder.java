/*
 * Connects the message dialog fragment's fields and click handlers to views in its inflated
 * layout. bind looks up six view ids through the Finder and stores each view in the matching field
 * of the target. The three buttons also get a listener that calls the target's click method.
 * unbind clears the same six fields, so the fragment stops holding views from a destroyed layout.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class MessageDialogFragment$$ViewBinder<T extends MessageDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the description text names
    // the field and method in that error. Both layouts the fragment can inflate must therefore
    // contain all six ids.
    view = finder.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onPositiveButtonClick'");
    target.btnPositive = finder.castView(view, R.id.btn_positive, "field 'btnPositive'");
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap dispatches only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_neutral, "field 'btnNeutral' and method 'onNeutralButtonClick'");
    target.btnNeutral = finder.castView(view, R.id.btn_neutral, "field 'btnNeutral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeutralButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onNegativeButtonClick'");
    target.btnNegative = finder.castView(view, R.id.btn_negative, "field 'btnNegative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.message, "field 'textViewMessage'");
    target.textViewMessage = finder.castView(view, R.id.message, "field 'textViewMessage'");
    view = finder.findRequiredView(source, R.id.custom_view, "field 'customContainer'");
    target.customContainer = finder.castView(view, R.id.custom_view, "field 'customContainer'");
  }

  /**
   * Only the field references are cleared here; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.btnPositive = null;
    target.btnNeutral = null;
    target.btnNegative = null;
    target.textViewTitle = null;
    target.textViewMessage = null;
    target.customContainer = null;
  }
}
