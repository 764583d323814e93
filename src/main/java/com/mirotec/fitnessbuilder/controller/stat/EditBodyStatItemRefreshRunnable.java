/*
 * Packages an adapter and a row position as a Runnable that, when run, asks the adapter to rebind
 * that single row.
 */
package com.mirotec.fitnessbuilder.controller.stat;

final class EditBodyStatItemRefreshRunnable implements Runnable {
  private final EditBodyStatFragment.EditBodyStatItemsAdapter adapter;

  /**
   * Index captured at creation; if rows are inserted or removed before run, the call still targets
   * this index.
   */
  private final int position;

  private EditBodyStatItemRefreshRunnable(
    EditBodyStatFragment.EditBodyStatItemsAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static Runnable create(EditBodyStatFragment.EditBodyStatItemsAdapter adapter, int position) {
    return new EditBodyStatItemRefreshRunnable(adapter, position);
  }

  @Override
  public void run() {
    // Only this position is rebound; other rows keep their views.
    adapter.notifyItemChanged(position);
  }
}
