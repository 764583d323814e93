/*
 * Fills one ContentValues through chainable put methods, keying each value by its ColumnDef's
 * name. build returns the very instance the builder keeps filling, not a copy, so puts made after
 * build still change it.
 */
package com.mirotec.fitnessbuilder.db.core;

import android.content.ContentValues;

import org.joda.time.LocalDateTime;

public class ContentValuesBuilder {
	
	private ContentValues values = new ContentValues();
	
	public ContentValues build() {
		return values;
	}
	
	/**
	 * The date-time is converted through java.util.Date in the default time zone and stored as
	 * epoch milliseconds; null becomes an SQL null.
	 */
	public ContentValuesBuilder putDateTime(ColumnDef column, LocalDateTime value) {
        values.put(column.toString(), value == null ? null : value.toDate().getTime());
        return this;
    }

    public ContentValuesBuilder putString(ColumnDef column, String value) {
        values.put(column.toString(), value);
        return this;
    }

    public ContentValuesBuilder putFloat(ColumnDef column, Float value) {
        values.put(column.toString(), value);
        return this;
    }

    public ContentValuesBuilder putDouble(ColumnDef column, Double value) {
        values.put(column.toString(), value);
        return this;
    }

    public ContentValuesBuilder putInteger(ColumnDef column, Integer value) {
        values.put(column.toString(), value);
        return this;
    }

    public ContentValuesBuilder putLong(ColumnDef column, Long value) {
        values.put(column.toString(), value);
        return this;
    }

    /**
     * Writes 1 for true and 0 for false; value must not be null, because unboxing a null Boolean
     * throws NullPointerException.
     */
    public ContentValuesBuilder putBoolean(ColumnDef column, Boolean value) {
        values.put(column.toString(), value ? 1 : 0);
        return this;
    }
}
