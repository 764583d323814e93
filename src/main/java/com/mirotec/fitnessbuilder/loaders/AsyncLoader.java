package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that computes its result off the main thread in loadInBackground and keeps it: a
 * screen that comes back gets the kept result at once, and a content change (onContentChanged)
 * loads it again.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {

	private T mResult;

	public AsyncLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(T result) {
		if (isReset()) {
			return;
		}
		mResult = result;
		if (isStarted()) {
			super.deliverResult(result);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mResult != null) {
			deliverResult(mResult);
		}
		if (takeContentChanged() || mResult == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mResult = null;
	}
}
