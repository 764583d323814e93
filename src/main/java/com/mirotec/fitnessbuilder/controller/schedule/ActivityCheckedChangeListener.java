package com.mirotec.fitnessbuilder.controller.schedule;

import android.widget.CompoundButton;

/**
 * Forwards checked changes to onExportChanged. It holds the activity for as long as the
 * button keeps this listener.
 */
final class ActivityCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final BaseScheduleForUserActivity activity;

	private ActivityCheckedChangeListener(BaseScheduleForUserActivity activity) {
		this.activity = activity;
	}

	public static CompoundButton.OnCheckedChangeListener create(BaseScheduleForUserActivity activity) {
		return new ActivityCheckedChangeListener(activity);
	}

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.onExportChanged(compoundButton, checked);
    }
}
