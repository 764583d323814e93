package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * An AsyncLoader over the rows of one content uri: while it is started, a change under that uri
 * loads it again.
 */
abstract class ContentObservingLoader<T> extends AsyncLoader<T> {

	private final Uri mUri;
	private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			onContentChanged();
		}
	};
	private boolean mObserving;

	ContentObservingLoader(Context context, Uri uri) {
		super(context);
		mUri = uri;
	}

	public Uri getUri() {
		return mUri;
	}

	/** The resolver the records are read through. */
	protected ContentResolver getResolver() {
		return getContext().getContentResolver();
	}

	@Override
	protected void onStartLoading() {
		if (!mObserving && mUri != null) {
			getContext().getContentResolver().registerContentObserver(mUri, true, mObserver);
			mObserving = true;
		}
		super.onStartLoading();
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (mObserving) {
			getContext().getContentResolver().unregisterContentObserver(mObserver);
			mObserving = false;
		}
	}
}
