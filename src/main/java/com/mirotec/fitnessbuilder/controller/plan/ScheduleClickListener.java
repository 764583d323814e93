/*
 * Dialog button listener that opens the schedule screen of a SelectPlanFragment, whichever button
 * index the dialog reports.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.content.DialogInterface;

final class ScheduleClickListener implements DialogInterface.OnClickListener {

    private final SelectPlanFragment fragment;

    private ScheduleClickListener(SelectPlanFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener of(SelectPlanFragment fragment) {
        return new ScheduleClickListener(fragment);
    }

    /**
     * The which argument is ignored, so attach this only to the button that should schedule.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openSchedule();
    }
}
