/*
 * Captures one update, made of a target Uri, the new values and a selection with its arguments,
 * and applies it either directly through a ContentResolver or as a ContentProviderOperation for a
 * batch, both built from the same fields.
 */
package com.mirotec.fitnessbuilder.db.core;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public class UpdateOperation {
	public final Uri uri;
	public final ContentValues values;
	public final String selection;
	public final String[] selectionArgs;
    
	public UpdateOperation(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		this.uri = uri;
		this.values = values;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	/**
	 * Returns the number of rows the provider reports as updated.
	 */
	public int update(ContentResolver resolver) {
	    	return resolver.update(uri, values, selection, selectionArgs);
	    }

	public ContentProviderOperation build() {
	    return ContentProviderOperation.newUpdate(uri)
	    		.withValues(values)
	    		.withSelection(selection, selectionArgs)
	    		.build();
	    }
}
