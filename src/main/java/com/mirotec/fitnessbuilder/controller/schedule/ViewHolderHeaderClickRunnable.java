/*
 * Runnable that calls onItemHeaderClick on the bound
 * ScheduleProductFragment.DaysAdapter.ViewHolder, so the header click handling can run anywhere a
 * Runnable is accepted.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

final class ViewHolderHeaderClickRunnable implements Runnable {

    private final ScheduleProductFragment.DaysAdapter.ViewHolder holder;

    private ViewHolderHeaderClickRunnable(ScheduleProductFragment.DaysAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    public static Runnable create(ScheduleProductFragment.DaysAdapter.ViewHolder holder) {
        return new ViewHolderHeaderClickRunnable(holder);
    }

    @Override
    public void run() {
        holder.onItemHeaderClick();
    }
}
