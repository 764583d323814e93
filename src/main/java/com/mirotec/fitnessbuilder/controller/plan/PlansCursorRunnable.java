/*
 * Binds a PlansFragment and a Cursor so that showing the cursor's data can be passed around as a
 * Runnable and run later.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.database.Cursor;

final class PlansCursorRunnable implements Runnable {

    private final PlansFragment plansFragment;
    private final Cursor cursor;

    private PlansCursorRunnable(PlansFragment plansFragment, Cursor cursor) {
        this.plansFragment = plansFragment;
        this.cursor = cursor;
    }

    public static Runnable of(PlansFragment plansFragment, Cursor cursor) {
        return new PlansCursorRunnable(plansFragment, cursor);
    }

    /**
     * The cursor is handed over exactly as captured; this class neither checks nor closes it.
     */
    @Override
    public void run() {
        plansFragment.showData(cursor);
    }
}
