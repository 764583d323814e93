/*
 * Wraps a Cursor so columns are looked up by ColumnDef, optionally prefixed with a table alias,
 * letting one joined result row be read as several entities. Each read method resolves the column
 * index through getAliasedColumnIndex and then calls the wrapped cursor's typed getter.
 */
package com.mirotec.fitnessbuilder.db.core;

import android.database.Cursor;
import android.database.CursorWrapper;

import org.joda.time.LocalDateTime;

public class AliasedCursor extends CursorWrapper {

	protected String alias;
	
	
	
	public AliasedCursor(Cursor cursor, String tableAlias) {
		super(cursor);
		alias = tableAlias;
	
	}

	/**
	 * With alias "w" and column "id" the name looked up is "w_id"; with a null alias it is plain
	 * "id". getColumnIndex gives -1 when the result has no such column.
	 */
	public int getAliasedColumnIndex(ColumnDef column) {
		String columnName = column.toString();
		if (alias != null) {
			columnName = alias + "_" + columnName;
		}
		return getColumnIndex(columnName);
	}
	
	public boolean isColumnNull(ColumnDef column) {		
		return isNull(getAliasedColumnIndex(column));
	}
	
    public int readInt(ColumnDef column) {
        return getInt(getAliasedColumnIndex(column));
    }

    /**
     * Returns 0 without reading when the column is absent from the result (index -1); a column
     * that is present but null still goes to getInt.
     */
    public int readIntOrZero(ColumnDef column) {
      return getAliasedColumnIndex(column)>-1?getInt(getAliasedColumnIndex(column)):0;
    }

    /**
     * True only for values above 0, so flags stored as 1 or 0 by putBoolean read back as true or
     * false.
     */
    public boolean isPositiveInt(ColumnDef column) {
        return readInt(column) > 0;        
    }

    public long readLong(ColumnDef column) {
        return getLong(getAliasedColumnIndex(column));
    }

    public double readDouble(ColumnDef column) {
        return getDouble(getAliasedColumnIndex(column));
    }

    public float readFloat(ColumnDef column) {
        return getFloat(getAliasedColumnIndex(column));
    }

    public String readString(ColumnDef column) {
        return getString(getAliasedColumnIndex(column));
    }

    /**
     * A null column gives null; otherwise the stored long is taken as epoch milliseconds, the same
     * form ContentValuesBuilder.putDateTime writes.
     */
    public LocalDateTime readDateTime(ColumnDef column) {
        return isColumnNull(column) ? null : new LocalDateTime(readLong(column));
    }
}
