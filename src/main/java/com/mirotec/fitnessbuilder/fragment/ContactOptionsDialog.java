/*
 * Lists two sources, maps the tapped row to an EmailChooserFragment constant through
 * OPTION_VALUES, and then closes.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

/**
 * Asks where to pick an address from: the phone's contacts or the client list. The listener
 * gets EmailChooserFragment.CONTACT or EmailChooserFragment.CLIENT_LIST.
 */
public class ContactOptionsDialog extends DialogFragment {

	public static interface OnEmailOptionSelectedListener {
		public void optionSelected(int option);
	}

	private static final CharSequence[] OPTIONS = { "Contacts", "Clients" };
	/**
	 * This array is parallel to OPTIONS by index: row 0 "Contacts" gives CONTACT and row 1
	 * "Clients" gives CLIENT_LIST. Keep both arrays in the same order.
	 */
	private static final int[] OPTION_VALUES = { EmailChooserFragment.CONTACT, EmailChooserFragment.CLIENT_LIST };

	/**
	 * The listener is held only in this field, so a dialog the system recreates has none until the
	 * setter is called again; a tap then just closes it.
	 */
	private OnEmailOptionSelectedListener mOnEmailOptionSelectedListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Add email from")
				.setItems(OPTIONS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (mOnEmailOptionSelectedListener != null) {
							mOnEmailOptionSelectedListener.optionSelected(OPTION_VALUES[item]);
						}
						dismiss();
					}
				})
				.create();
	}

	public void setOnEmailSelectedListener(OnEmailOptionSelectedListener l) {
		mOnEmailOptionSelectedListener = l;
	}
}
