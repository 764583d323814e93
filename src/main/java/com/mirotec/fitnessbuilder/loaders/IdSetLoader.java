package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.net.Uri;

import java.util.Set;

/**
 * Loads a set of ids (or day times) read from the rows under a content uri, again whenever they
 * change.
 */
public abstract class IdSetLoader extends ContentObservingLoader<Set<Long>> {

	public IdSetLoader(Context context, Uri uri) {
		super(context, uri);
	}
}
