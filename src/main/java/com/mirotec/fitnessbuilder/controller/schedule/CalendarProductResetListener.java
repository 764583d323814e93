/*
 * Dialog click listener that hands the bound ScheduleCalendarProductActivity, the dialog and the
 * button index to the static onDialogReset handler.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

final class CalendarProductResetListener implements DialogInterface.OnClickListener {

    private final ScheduleCalendarProductActivity activity;

    private CalendarProductResetListener(ScheduleCalendarProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a fresh listener bound to the given activity.
     */
    public static DialogInterface.OnClickListener create(ScheduleCalendarProductActivity activity) {
        return new CalendarProductResetListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScheduleCalendarProductActivity.onDialogReset(activity, dialog, which);
    }
}
