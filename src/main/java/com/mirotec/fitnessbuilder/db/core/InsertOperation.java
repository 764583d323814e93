/*
 * Pairs a content Uri with ContentValues for one insert, run either at once through a
 * ContentResolver or as a ContentProviderOperation for a batch.
 */
package com.mirotec.fitnessbuilder.db.core;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public class InsertOperation {
	public final Uri uri;
	public final ContentValues values;

	public InsertOperation(Uri uri, ContentValues values) {
		this.uri = uri;
		this.values = values;
	}	

	/**
	 * Returns the Uri the provider reports for the newly inserted row.
	 */
	public Uri insert(ContentResolver resolver) {
	    	return resolver.insert(uri, values);
	    }

	public ContentProviderOperation build() {
	    	return ContentProviderOperation.newInsert(uri).withValues(values).build();
	    }
}
