package com.mirotec.fitnessbuilder.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * A call to the older API off the main thread, for the older settings screens. A subclass does
 * its work in runRequest and sets mIsSuccessful, or mErrorMessage when it fails; afterwards, on
 * the main thread, the progress dialog (when asked for) closes and either the success callback
 * runs or the error message is shown.
 */
public abstract class APIAsyncTask extends AsyncTask<Object, Void, Void> {

	/** What runs on the main thread once the request has succeeded. */
	public interface OnSuccessCallback {
		void onSuccess();
	}

	protected final Context mContext;
	protected boolean mIsSuccessful = false;
	protected String mErrorMessage;
	private final boolean mShowDialog;
	private final OnSuccessCallback mOnSuccessCallback;
	private ProgressDialog mDialog;

	public APIAsyncTask(Context context, boolean showDialog) {
		this(context, showDialog, null);
	}

	public APIAsyncTask(Context context, boolean showDialog, OnSuccessCallback onSuccessCallback) {
		mContext = context;
		mShowDialog = showDialog;
		mOnSuccessCallback = onSuccessCallback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mShowDialog) {
			mDialog = ProgressDialog.show(mContext, null, "Please wait...", true, false);
		}
	}

	@Override
	protected final Void doInBackground(Object... params) {
		runRequest(params);
		return null;
	}

	/** The request itself, on the worker thread; starts from no success and no message. */
	protected void runRequest(Object... params) {
		mIsSuccessful = false;
		mErrorMessage = null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the screen went away meanwhile
			}
		}
		if (mIsSuccessful) {
			if (mOnSuccessCallback != null) {
				mOnSuccessCallback.onSuccess();
			}
		} else if (!TextUtils.isEmpty(mErrorMessage)) {
			Toast.makeText(mContext, mErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
}
