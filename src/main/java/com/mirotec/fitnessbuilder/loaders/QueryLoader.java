package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Loads a list of records read from the rows under a content uri, again whenever they change.
 */
public abstract class QueryLoader<T> extends ContentObservingLoader<List<T>> {

	public QueryLoader(Context context, Uri uri) {
		super(context, uri);
	}
}
