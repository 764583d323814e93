/*
 * Binds the hint text view of the workout screens list footer into ViewHolderFooter.hintView and
 * clears it on unbind.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderFragment$WorkoutScreensAdapter$ViewHolderFooter$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderFragment.WorkoutScreensAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The hint is kept as a plain View, so there is no castView step; a layout without hint_text
    // makes bind throw.
    view = finder.findRequiredView(source, R.id.hint_text, "field 'hintView'");
    target.hintView = view;
  }

  @Override
  public void unbind(T target) {
    target.hintView = null;
  }
}
