/*
 * Binds the strength header's foreground view to its holder field and makes a click on it call the
 * holder's onHeaderForegroundClick. Unbind clears the field.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderHeaderStrength$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderHeaderStrength> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_foreground, "field 'headerForeground' and method 'onHeaderForegroundClick'");
    target.headerForeground = finder.castView(view, R.id.header_foreground, "field 'headerForeground'");
    // The debouncing listener ignores a repeat click that arrives before it re-enables itself, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onHeaderForegroundClick();
      }
    });
  }

  /**
   * Only the field is nulled; the click listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.headerForeground = null;
  }
}
