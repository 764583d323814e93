/*
 * Binds the date row's frame, date picker and time picker, and routes taps on the frame to the
 * holder's onFrameClick.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderDate$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderDate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The frame is looked up once and used both to fill the field and as the click target.
    view = finder.findRequiredView(source, R.id.frame, "field 'frame' and method 'onFrameClick'");
    target.frame = finder.castView(view, R.id.frame, "field 'frame'");
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a rapid
    // double tap reaches onFrameClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is declared final in bind so this anonymous listener can capture it.
        target.onFrameClick();
      }
    });
    target.datePicker = finder.castView(finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'"), R.id.date_picker, "field 'datePicker'");
    target.timePicker = finder.castView(finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'"), R.id.time_picker, "field 'timePicker'");
  }

  /**
   * The click listener set in bind is not removed here; only the three fields are cleared.
   */
  @Override public void unbind(T target) {
    target.frame = null;
    target.datePicker = null;
    target.timePicker = null;
  }
}
