/*
 * Check-change listener that sends the bound BaseScheduleForUserActivity, the toggled button and
 * its new state to the static handleWorkoutChecked. It fires on every change, including changes
 * made from code through setChecked.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.widget.CompoundButton;

final class UserWorkoutCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final BaseScheduleForUserActivity activity;

    private UserWorkoutCheckedListener(BaseScheduleForUserActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(BaseScheduleForUserActivity activity) {
        return new UserWorkoutCheckedListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        BaseScheduleForUserActivity.handleWorkoutChecked(activity, button, isChecked);
    }
}
