package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

/**
 * Binds a dialog id at creation and passes it to onDialogButton; the dialog's own which argument
 * is not used.
 */
final class ScheduleDialogClickListener implements DialogInterface.OnClickListener {

    private final ScheduleActivity activity;

    private final int button;

    private ScheduleDialogClickListener(ScheduleActivity activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    public static DialogInterface.OnClickListener create(ScheduleActivity activity, int _button) {
        return new ScheduleDialogClickListener(activity, _button);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogButton(button);
    }
}
