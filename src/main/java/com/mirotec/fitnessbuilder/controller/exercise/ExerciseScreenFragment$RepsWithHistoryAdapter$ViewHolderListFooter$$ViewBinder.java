/*
 * Binds the list footer's add-row view and foreground view to its holder, and routes clicks on the
 * foreground to onFooterForegroundClick. Unbind nulls both fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListFooter$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_row, "field 'addRow'");
    target.addRow = finder.castView(view, R.id.add_row, "field 'addRow'");
    // This one lookup feeds both the field and the listener, so its description names both uses.
    view = finder.findRequiredView(source, R.id.footer_foreground, "field 'footerForeground' and method 'onFooterForegroundClick'");
    target.footerForeground = finder.castView(view, R.id.footer_foreground, "field 'footerForeground'");
    // target is final so that the anonymous listener can reach the same holder that bind received.
    // Later clicks go to that holder even after unbind has nulled its fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onFooterForegroundClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.addRow = null;
    target.footerForeground = null;
  }
}
