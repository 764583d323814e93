/*
 * Adapts a dialog button click to ScheduleFragment.onEventDialogClick, passing along the Reminder
 * captured at creation so the fragment knows which event the click concerns, together with the
 * dialog and the clicked button index.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

import com.mirotec.fitnessbuilder.model.Reminder;

final class EventDialogClickListener implements DialogInterface.OnClickListener {
	private final ScheduleFragment fragment;
    private final Reminder event;
	private EventDialogClickListener(ScheduleFragment fragment, Reminder event) {
		this.fragment = fragment;
        this.event = event;
	}

	public static DialogInterface.OnClickListener create(ScheduleFragment fragment, Reminder event) {
		return new EventDialogClickListener(fragment, event);
	}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.onEventDialogClick(event, dialogInterface, i);
    }
}
