/*
 * Lists one debug action and passes a tap on it to the listener given to the constructor.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/**
 * The debugging options a shake on the settings screen opens. The listener carries them out.
 */
public class DebugDialog extends DialogFragment {

	public interface OnDebugOptionSelectedListener {
		void sendDB();
	}

	private static final CharSequence[] OPTIONS = { "Send database" };

	private final OnDebugOptionSelectedListener mListener;

	/**
	 * Leaves no listener, so a dialog built this way (as the system does when it recreates the
	 * fragment) only closes on a tap.
	 */
	public DebugDialog() {
		mListener = null;
	}

	public DebugDialog(OnDebugOptionSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A tap on a list made by setItems closes the dialog by itself, so no dismiss call is
		// needed.
		return new AlertDialog.Builder(getActivity())
				.setTitle("Debug")
				.setItems(OPTIONS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// option 0: send the database
						if (which == 0 && mListener != null) {
							mListener.sendDB();
						}
					}
				})
				.setNegativeButton("Close", null)
				.create();
	}
}
