/*
 * Packages an adapter and a row position as a Runnable that, when run, tells the adapter that row
 * changed so it is rebound.
 */
package com.mirotec.fitnessbuilder.controller.stat;

final class EditBodyStatItemChangedRunnable implements Runnable {
  private final EditBodyStatFragment.EditBodyStatItemsAdapter adapter;

  /**
   * Index captured at creation; if rows move before run, the call still targets this index.
   */
  private final int position;

  private EditBodyStatItemChangedRunnable(
    EditBodyStatFragment.EditBodyStatItemsAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static Runnable create(EditBodyStatFragment.EditBodyStatItemsAdapter adapter, int position) {
    return new EditBodyStatItemChangedRunnable(adapter, position);
  }

  @Override
  public void run() {
    // notifyItemChanged triggers a rebind of only this one row, not the whole list.
    adapter.notifyItemChanged(position);
  }
}
