/*
 * Base for every table mapper. It turns a column list into a query projection and a key selection,
 * and reads cursor rows into entities through the subclass's buildEntity builder. It also wraps
 * entities into insert ContentProviderOperations and builds the plain QueryInfo and Delete objects
 * for a table. The first constructor serves single tables with key columns. The second serves
 * joined views whose columns carry alias prefixes and which have no key columns.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.TemporaryIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class EntityTable<T extends TemporaryIds> {


    /**
     * Row id column. byIdQuery, and subclass methods such as ClientTable.markDeletedWhere, match
     * on it.
     */
    public static final ColumnDef ID = ColumnDef.integer("_id");

    /**
     * Holds URIs of other tables, added by their shareUriWith calls, and handed out by
     * getObservedUris.
     */
    protected final Set<Uri> observedUris = new HashSet<Uri>();
    protected final String tableName;
    /**
     * Starts as Uri.parse(tableName) and is not final, because setUri can replace it after
     * construction.
     */
    protected Uri uri;
    protected final String[] projection;
    protected final String[] keyColumns;
    protected final String keySelectionSql;

    /**
     * Every column goes into the projection in array order. Columns whose flags equal 2 also
     * become key columns, each adding "name = ?" to keySelectionSql. With no key columns,
     * keySelectionSql is an empty string.
     */
    protected EntityTable(String tableName, ColumnDef[] columns) {
        this.tableName = tableName;

        uri = Uri.parse(tableName);
        projection = new String[columns.length];
        final List<String> keys = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            final ColumnDef column = columns[i];
            projection[i] = column.toString();
            // flag 2 marks a key column
            if (column.getFlags() == 2) {
                keys.add(column.toString());

                // " AND " only goes between entries. One key gives "server_id = ?", and two give
                // "a = ? AND b = ?".
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append(column);
                sb.append(" = ?");
            }
        }

        keyColumns = keys.toArray(new String[keys.size()]);
        keySelectionSql = sb.toString();
    }

    /**
     * For joined views: tableName holds the whole FROM clause, and each entry in columns is a
     * table alias with the columns to take from it.
     */
    protected EntityTable(String tableName, String rootAlias, HashMap<String, ColumnDef[]> columns, String... extra) {
        this.tableName = tableName;

        uri = Uri.parse(tableName);

        final ArrayList<String> tmp = new ArrayList<String>();

        // The root alias's _id is always the first projection entry.
        tmp.add(rootAlias + "._id");

        if (columns != null) {
            // HashMap iteration order is unspecified, so the order of the aliased columns is not
            // fixed; only the first and the extra entries have set positions.
            for (Map.Entry<String, ColumnDef[]> entry : columns.entrySet()) {
                final String alias = entry.getKey();
                for (ColumnDef column : entry.getValue()) {
                    // Each column is renamed with its alias as a prefix, for example "pr.name as
                    // pr_name". This keeps columns of the same name from different tables apart.
                    tmp.add(alias + "." + column + " as " + alias + "_" + column);
                }
            }
        }

        // The array is sized for the extra entries too. toArray fills the first tmp.size() slots,
        // and the loop below puts the extras after them in the given order.
        projection = tmp.toArray(new String[tmp.size() + (extra != null ? extra.length : 0)]);

        if (extra != null && extra.length > 0) {
            for (int i = 0; i < extra.length; i++) {
                projection[tmp.size() + i] = extra[i];
            }
        }

        // Views have no key columns. keySelection returns null here, and keyArgs needs a table
        // built with the first constructor.
        keyColumns = null;
        keySelectionSql = null;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public abstract ContentValues toContentValues(T obj);

    /**
     * The base version ignores cv; TimestampedTable overrides it to add a condition on updated_at.
     */
    public String keySelection(ContentValues cv) {
        return keySelectionSql;
    }

    public String extraSelection(ContentValues cv, String field, String[] keys) {
        return null;
    }

    /**
     * Arguments come in the same order as the placeholders in keySelectionSql, since both come
     * from the same loop over the columns. A key missing from cv becomes the string "null".
     */
    public String[] keyArgs(ContentValues cv) {
        String[] result = new String[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
            result[i] = String.valueOf(cv.get(keyColumns[i]));
        }

        return result;
    }

    protected abstract Buildable<T> buildEntity(AliasedCursor cursor);

    /**
     * Reads the row the cursor is on now and does not move it, so the caller must position it
     * first.
     */
    public T fromCursor(Cursor cursor) {
        return buildEntity(new AliasedCursor(cursor, null)).build();
    }

    /**
     * Moves to the first row and reads it. Returns null for an empty cursor.
     */
    public T firstFromCursor(Cursor cursor) {
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            return buildEntity(new AliasedCursor(cursor, null)).build();
        }

        return null;

    }

    /**
     * Reads every row from the first on and leaves the cursor past the last row. An empty cursor
     * gives an empty list.
     */
    public ArrayList<T> fromCursorList(Cursor cursor) {
        ArrayList<T> result = new ArrayList<T>(cursor.getCount());

        if (cursor.moveToFirst()) {

            do {
                result.add(fromCursor(cursor));
            } while (cursor.moveToNext());
        }

        return result;
    }

    /**
     * Gives one insert operation for a non-null object, or an empty list for null.
     */
    public ArrayList<ContentProviderOperation> insertOperations(T object) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        if (object != null) {
            ops.add(ContentProviderOperation.newInsert(uri)
                    .withValues(toContentValues(object))
                    .build());
        }

        return ops;
    }

    /**
     * A null collection gives an empty list. Each non-null element adds one insert, and null
     * elements add none.
     */
    public ArrayList<ContentProviderOperation> toOperations(Collection<T> collection) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        if (collection != null) {
            for (T object : collection) {
                ops.addAll(insertOperations(object));
            }
        }
        return ops;
    }

    public QueryInfo byIdQuery(long id) {
        return new QueryInfo(uri, projection,
                ID + " = ? ", SelectionArgs.of(id), null);

    }

    public QueryInfo allQuery() {
        return new QueryInfo(uri, projection, null, null, null);
    }

    /**
     * A Delete with no selection, covering every row behind the table's URI.
     */
    public Delete deleteAll() {
        return new Delete(getUri(), null, null);
    }

    public Uri getUri() {
        return uri;
    }

    public void addObservedUri(Uri uri) {
        observedUris.add(uri);
    }

    /**
     * Adds this table's URI to each given table's observed set, not the other way round.
     */
    public void shareUriWith(EntityTable... tables) {
        for (EntityTable table : tables) {
            table.addObservedUri(uri);
        }
    }

    public String getDefaultOrder() {
        return null;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isSoftDeletable() {
        return false;
    }

    public Set<Uri> getObservedUris() {
        return observedUris;
    }

    public String getGroupBy() {
        return null;
    }
}
