/*
 * Shows a single-button alert dialog with the builder help title and message; the OK button has no
 * listener, so a tap simply dismisses it.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;

public class BuilderHelpDialogFragment extends BaseDialogFragment {

	public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.bc";

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getContext())
				.setTitle(R.string.builder_help_dialog_title)
				.setMessage(R.string.builder_help_dialog_message)
				.setPositiveButton(R.string.ok, null)
				.create();
	}

	/**
	 * Adds the dialog under TAG with commitAllowingStateLoss, so calling this after the host saved
	 * its state does not throw, though the dialog can then be lost.
	 */
	public void show(FragmentManager manager) {
		manager.beginTransaction()
				.add(this, TAG)
				.commitAllowingStateLoss();
	}
}
