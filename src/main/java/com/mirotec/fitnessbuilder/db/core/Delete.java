package com.mirotec.fitnessbuilder.db.core;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.net.Uri;

/**
 * Holds a delete with its selection, so it can run either directly or inside a batch of
 * ContentProviderOperations. A null selection deletes every row of the uri.
 */
public class Delete {
	public final Uri uri;
	public final String selection;
	public final String[] selectionArgs;

	public Delete(Uri uri, String selection, String[] selectionArgs) {
		this.uri = uri;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	public Delete(Uri uri, String selection) {
		this(uri, selection, null);
	}

	public int delete(ContentResolver resolver) {
		return resolver.delete(uri, selection, selectionArgs);
	}

	/**
	 * Uses the same selection and args as delete(), so both paths remove the same rows.
	 */
	public ContentProviderOperation build() {
		return ContentProviderOperation.newDelete(uri)
				.withSelection(selection, selectionArgs)
				.build();
	}
}
