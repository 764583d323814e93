package com.mirotec.platform.model;

import android.provider.BaseColumns;

/**
 * Column names shared by model tables; _ID and _COUNT come from BaseColumns.
 */
public class ModelBase implements BaseColumns {

	/**
	 * Use this column to determine if the database row is still valid.
	 */
	public static final String IS_VALID = "isValid";
	public static final String DATE_CREATED = "dateCreated";
	public static final String DATE_MODIFIED = "dateModified";
}
