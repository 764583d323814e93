/*
 * Runnable scroll request keyed to one ViewHolder; it behaves exactly like ViewHolderBindTask and
 * ViewHolderResetTask.
 */
package com.mirotec.fitnessbuilder.controller.log;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity.ScreensAdapter;

/**
 * Holds the holder given at creation and scrolls to that holder's row when run.
 */
final class ViewHolderUpdateTask implements Runnable {
  private final ScreensAdapter adapter;

  private final ViewHolder holder;

  private ViewHolderUpdateTask(ScreensAdapter adapter, ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  public static Runnable create(ScreensAdapter adapter, ViewHolder holder) {
    return new ViewHolderUpdateTask(adapter, holder);
  }

  @Override
  public void run() {
    // The position is taken now rather than at creation, so rows moved in between are followed; an
    // unbound holder yields -1, which is forwarded unchanged.
    adapter.scrollToSetIfNeeded(holder.getAdapterPosition());
  }
}
