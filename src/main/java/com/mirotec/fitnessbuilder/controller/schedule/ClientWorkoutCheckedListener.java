package com.mirotec.fitnessbuilder.controller.schedule;

import android.widget.CompoundButton;

/**
 * Forwards every check change, with the button and new state, to onNotifySenderChanged of the
 * bound activity.
 */
final class ClientWorkoutCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final ScheduleWorkoutForClientActivity activity;

    private ClientWorkoutCheckedListener(ScheduleWorkoutForClientActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(ScheduleWorkoutForClientActivity activity) {
        return new ClientWorkoutCheckedListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.onNotifySenderChanged(button, isChecked);
    }
}
