/*
 * Base for the app's dialogs: the hosting activity supplies the component that fills colorTheme,
 * and onStart uses it on the live dialog.
 */
package com.mirotec.fitnessbuilder.controller;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.FitnessInjector;
import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Dialog base. It injects colorTheme in onCreate and tints the buttons of AlertDialogs each time
 * the dialog starts.
 */
public class BaseDialogFragment extends DialogFragment {
	protected ColorTheme colorTheme;


	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() must already be non-null here, so injection relies on the fragment being
		// attached before onCreate.
		getAppComponent().inject(this);
	}

	@Override public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		// isInstance is false for a null dialog and for non-AlertDialog dialogs, so those start
		// without tinting and without touching colorTheme.
		if(AlertDialog.class.isInstance(dialog)) {
			colorTheme.colorDialogButtons((AlertDialog) dialog);
		}
	}

	protected FitnessInjector getAppComponent() {
		return App.getAppComponent(getActivity());
	}
}
