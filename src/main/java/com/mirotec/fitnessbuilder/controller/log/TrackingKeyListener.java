/*
 * Key listener that lets ScreensAdapter.onEnterKey decide every key event on a view.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.KeyEvent;
import android.view.View;

import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter;

final class TrackingKeyListener implements View.OnKeyListener {
  private final ScreensAdapter adapter;

  private TrackingKeyListener(ScreensAdapter adapter) {
    this.adapter = adapter;
  }

  public static View.OnKeyListener create(ScreensAdapter adapter) {
    return new TrackingKeyListener(adapter);
  }

  @Override
  public boolean onKey(View view, int i, KeyEvent keyEvent) {
    // Returning true consumes the event and skips the view's own handling; both down and up events
    // arrive here.
    return adapter.onEnterKey(view, i,
        keyEvent);
  }
}
