package com.mirotec.fitnessbuilder.controller.log;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter;

/**
 * Holds the holder given at creation and hands that same object to access$4100 when run.
 */
final class ViewHolderBindTask implements Runnable {
  private final ScreensAdapter adapter;

  private final ViewHolder holder;

  private ViewHolderBindTask(ScreensAdapter adapter, ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  public static Runnable create(ScreensAdapter adapter, ViewHolder holder) {
    return new ViewHolderBindTask(adapter, holder);
  }

  @Override
  public void run() {
    ScreensAdapter.access$4100(adapter, holder);
  }
}
