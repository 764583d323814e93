package com.mirotec.fitnessbuilder.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * A Facebook dialog listener that only has to say what a completed dialog does: an error or a
 * cancel is logged and otherwise ignored. Subclasses may still override these (and call super).
 */
public abstract class BaseDialogListener implements DialogListener {

	private static final String TAG = "FacebookDialog";

	@Override
	public void onFacebookError(FacebookError e) {
		Log.w(TAG, "Facebook error: " + e.getMessage());
	}

	@Override
	public void onError(DialogError e) {
		Log.w(TAG, "Dialog error: " + e.getMessage());
	}

	@Override
	public void onCancel() {
	}
}
