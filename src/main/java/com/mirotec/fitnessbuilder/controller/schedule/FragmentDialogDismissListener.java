/*
 * Routes a dialog button click, not a dismiss event, to ScheduleFragment.onDialogDismissClick; as
 * an OnClickListener it has to be set on a dialog button to take effect.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

final class FragmentDialogDismissListener implements DialogInterface.OnClickListener {
	private final ScheduleFragment fragment;
	private FragmentDialogDismissListener(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public static DialogInterface.OnClickListener create(ScheduleFragment fragment) {
		return new FragmentDialogDismissListener(fragment);
	}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.onDialogDismissClick(dialogInterface, i);
    }
}
