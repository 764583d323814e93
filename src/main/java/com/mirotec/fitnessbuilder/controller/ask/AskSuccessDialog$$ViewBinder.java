/*
 * Binds the success dialog's chronometer and check image from an inflated view into its fields.
 * Each view is cast to its field's type, and binding fails with the field's description if an id
 * is missing. unbind clears both fields.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class AskSuccessDialog$$ViewBinder<T extends AskSuccessDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.chronometer, "field 'chronometer'");
    view = finder.findRequiredView(source, R.id.ivCheck, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.ivCheck, "field 'ivCheck'");
  }

  @Override public void unbind(T target) {
    target.chronometer = null;
    target.ivCheck = null;
  }
}
