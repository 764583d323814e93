/*
 * Lets the user pick one of several email addresses, each shown under its type label. newInstance
 * stores two parallel lists, addresses and types, in the arguments. onCreateDialog joins them by
 * index into the item labels. A tap passes the plain address at that index to the registered
 * listener and then dismisses the dialog.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class MultipleEmailChooserDialog extends DialogFragment {

	public static interface OnEmailSelectedListener {
		public void emailSelected(String email);
	}

	/**
	 * Held only in a field and not in the arguments, so it must be set on each instance before an
	 * item is tapped.
	 */
	private OnEmailSelectedListener mOnEmailSelectedListener;

	private ArrayList<String> emails, emailTypes;

	public static MultipleEmailChooserDialog newInstance(ArrayList<String> email, ArrayList<String> emailType) {
		MultipleEmailChooserDialog f = new MultipleEmailChooserDialog();
		Bundle b = new Bundle();
		b.putStringArrayList("email", email);
		b.putStringArrayList("emailType", emailType);
		f.setArguments(b);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		emails = getArguments().getStringArrayList("email");
		emailTypes = getArguments().getStringArrayList("emailType");

		// The loop runs over the size of the address list, so the type list must have at least as
		// many entries.
		int length = emails.size();
		String[] items = new String[length];
		for(int i = 0; i < length; i++){
			// Puts the type on the first line and the address on the second; type "Home" gives
			// "Home:" above the address.
			items[i] = String.format("%s:\n%s", emailTypes.get(i), emails.get(i));
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select email");
		builder.setItems(items, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int item) {
						// Passes the unformatted address, not the label, looked up by the same
						// index used to build the items.
						mOnEmailSelectedListener.emailSelected(emails.get(item));
						MultipleEmailChooserDialog.this.dismiss();
				   }
				});
		AlertDialog alert = builder.create();
		return alert;
    }

	public void setOnEmailSelectedListener(OnEmailSelectedListener l) {
		mOnEmailSelectedListener = l;
	}
}
