/*
 * Forwards touch events from a view to EditBodyStatFragment.onEditBodyStatTouch, along with the
 * fragment captured at creation.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.MotionEvent;
import android.view.View;

final class EditBodyStatTouchListener implements View.OnTouchListener {
  private final EditBodyStatFragment fragment;

  private EditBodyStatTouchListener(EditBodyStatFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnTouchListener create(EditBodyStatFragment fragment) {
    return new EditBodyStatTouchListener(fragment);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Returning true marks the touch as consumed, so the view's own handling of it does not run.
    return EditBodyStatFragment.onEditBodyStatTouch(fragment, view, event);
  }
}
