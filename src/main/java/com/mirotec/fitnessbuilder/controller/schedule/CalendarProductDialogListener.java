/*
 * Dialog click listener that passes the bound ScheduleCalendarProductActivity, the clicked dialog
 * and the button index to the static onDialogConfirmed handler.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

final class CalendarProductDialogListener implements DialogInterface.OnClickListener {

    private final ScheduleCalendarProductActivity activity;

    private CalendarProductDialogListener(ScheduleCalendarProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static DialogInterface.OnClickListener create(ScheduleCalendarProductActivity activity) {
        return new CalendarProductDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScheduleCalendarProductActivity.onDialogConfirmed(activity, dialog, which);
    }
}
