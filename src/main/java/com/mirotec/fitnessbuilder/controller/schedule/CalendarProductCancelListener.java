/*
 * Dialog click listener that forwards the dialog and the button index, together with the bound
 * ScheduleCalendarProductActivity, to the static onDialogCancelled handler.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

final class CalendarProductCancelListener implements DialogInterface.OnClickListener {

    private final ScheduleCalendarProductActivity activity;

    private CalendarProductCancelListener(ScheduleCalendarProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static DialogInterface.OnClickListener create(ScheduleCalendarProductActivity activity) {
        return new CalendarProductCancelListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScheduleCalendarProductActivity.onDialogCancelled(activity, dialog, which);
    }
}
