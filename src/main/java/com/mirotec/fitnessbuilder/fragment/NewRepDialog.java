/*
 * Shows a two-item picker for strength or cardio tracking and reports the chosen index, 0 or 1,
 * with the stored position to the listener given in the constructor.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

public class NewRepDialog extends DialogFragment {

	private final CharSequence[] mTrackingItems = {"Strength Tracking", "Cardio Tracking"};
	OnRepDialogAcceptListener mOnDialogAcceptListener;
	int mPosition;
	
	/**
	 * The position is passed back untouched with the choice, so the caller can tell which entry
	 * the dialog was opened for.
	 */
	public NewRepDialog(int position, OnRepDialogAcceptListener l) {
		mPosition = position;
		mOnDialogAcceptListener = l;
	}

	/**
	 * Used by the system when the dialog is re-created. The listener is then lost, so a choice
	 * only closes the dialog.
	 */
	public NewRepDialog() {
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Add Tracking").setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});

		builder.setItems(mTrackingItems, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// 0 = strength tracking, 1 = cardio tracking
				if (mOnDialogAcceptListener == null) {
					dismiss();
					return;
				}
				// The item index maps directly to the tracking type: 0 for strength, 1 for cardio.
				if (item == 0)
					mOnDialogAcceptListener.dialogAccepted(mPosition, 0);
				else
					mOnDialogAcceptListener.dialogAccepted(mPosition, 1);
				
				dismiss();
			}	
		});
		
		return builder.create();
	}
	
	public interface OnRepDialogAcceptListener {
		void dialogAccepted(int position, int trackingType);
	}

}
