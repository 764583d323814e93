/*
 * Wraps a ProgressDialog in a DialogFragment so the fragment manager shows it. getInstance stores
 * the message, onCreateDialog builds the dialog from it, and updateMessage changes the text while
 * the dialog exists.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;

public class WaitDialogFragment extends DialogFragment {
	
	public static final String TAG = "waitDialogFragment";
	
	ProgressDialog pd;


	
	public static WaitDialogFragment getInstance(String message) {
		WaitDialogFragment fragment = new WaitDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		 
		pd = new ProgressDialog(getActivity());
		pd.setTitle("");
		pd.setIcon(null);
		// Without arguments the message falls back to "Please Wait...".
		pd.setMessage(getArguments() == null ? "Please Wait..." : getArguments().getString("message"));
		
		return pd;
	}
	
	/**
	 * Null or empty messages are ignored, as are calls made before onCreateDialog has built the
	 * dialog.
	 */
	public void updateMessage(String message) {
		if(!TextUtils.isEmpty(message) && pd != null)
		pd.setMessage(message);
	}

}
