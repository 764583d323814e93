/*
 * Holds the message, button text and listener in final fields set by the constructors.
 * onCreateDialog builds an alert from them: the positive button calls the listener before closing,
 * and Cancel only closes.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/**
 * Asks a yes/no question. The listener hears only the positive answer; the other button just
 * closes the dialog.
 */
public class PromptDialog extends DialogFragment {

	public interface OnDialogAcceptListener {
		void dialogAccepted();
	}

	private final String mMessage;
	private final String mPositiveText;
	private final OnDialogAcceptListener mOnDialogAcceptListener;

	/**
	 * Message and listener are null, as after the system recreates the dialog, giving an empty
	 * alert whose OK only closes it.
	 */
	public PromptDialog() {
		this(null, null, "OK");
	}

	/**
	 * For example, new PromptDialog("Delete workout?", l) labels the positive button "OK".
	 */
	public PromptDialog(String message, OnDialogAcceptListener l) {
		this(message, l, "OK");
	}

	public PromptDialog(String message, OnDialogAcceptListener l, String positiveText) {
		mMessage = message;
		mOnDialogAcceptListener = l;
		mPositiveText = positiveText;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(mMessage)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(mPositiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mOnDialogAcceptListener != null) {
							mOnDialogAcceptListener.dialogAccepted();
						}
						dismiss();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});
		return builder.create();
	}
}
