/*
 * Title and message travel in the arguments Bundle, so use getInstance; the text then survives
 * recreation.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/** Shows a title and a message until the user dismisses it. */
public class InfoPopupWithDismiss extends DialogFragment {

	public static InfoPopupWithDismiss getInstance(String title, String message) {
		InfoPopupWithDismiss f = new InfoPopupWithDismiss();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("message", message);
		f.setArguments(b);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener on the button means Dismiss only closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton("Dismiss", null)
				.create();
	}
}
