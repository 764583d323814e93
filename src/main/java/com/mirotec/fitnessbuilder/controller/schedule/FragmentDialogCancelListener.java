/*
 * Routes a dialog button click to ScheduleFragment.onDialogCancelClick with the dialog and button
 * index unchanged; the listener keeps no state besides the fragment it forwards to.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

final class FragmentDialogCancelListener implements DialogInterface.OnClickListener {
	private final ScheduleFragment fragment;
	private FragmentDialogCancelListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public static DialogInterface.OnClickListener create(ScheduleFragment fragment) {
		return new FragmentDialogCancelListener(fragment);
	}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.onDialogCancelClick(dialogInterface, i);
    }
}
