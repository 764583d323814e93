/*
 * Runnable that asks a ScreensAdapter to refresh the item at a position fixed at creation; if the
 * adapter's items shift before it runs, the same index is refreshed, not necessarily the same
 * item.
 */
package com.mirotec.fitnessbuilder.controller.builder;

final class ScreensAdapterPositionRunnable implements Runnable {

    private final BuilderSetManualTargetsActivity.ScreensAdapter adapter;

    private final int position;

    private ScreensAdapterPositionRunnable(BuilderSetManualTargetsActivity.ScreensAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(BuilderSetManualTargetsActivity.ScreensAdapter adapter, int position) {
        return new ScreensAdapterPositionRunnable(adapter, position);
    }

    @Override
    public void run() {
        adapter.refreshItem(this.position);
    }
}
