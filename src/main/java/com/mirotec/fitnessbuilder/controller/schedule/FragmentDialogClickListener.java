/*
 * Routes a dialog button click to ScheduleFragment.onDialogClick, passing the dialog and button
 * index through unchanged; instances come only from create, since the constructor is private.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
	private final ScheduleFragment fragment;
	private FragmentDialogClickListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public static DialogInterface.OnClickListener create(ScheduleFragment fragment) {
		return new FragmentDialogClickListener(fragment);
	}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.onDialogClick(dialogInterface, i);
    }
}
