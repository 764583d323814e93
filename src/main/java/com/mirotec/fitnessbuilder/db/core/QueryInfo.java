/*
 * Holds the arguments of one content-provider query and runs it either directly through a
 * ContentResolver or through a CursorLoader; both paths pass the same sort string, into which a
 * positive limit is folded. The nested QueryBuilder assembles the selection text piece by piece
 * while collecting its arguments in order.
 */
package com.mirotec.fitnessbuilder.db.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryInfo {
	public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;

	/**
	 * Zero or less means no LIMIT clause is added.
	 */
	public final int limit;
	
	public QueryInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
		this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.limit = limit;
    }

    public QueryInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this(uri, projection, selection, selectionArgs, sortOrder, 0);
    }

    public Cursor query(ContentResolver resolver) {
    	return resolver.query(uri, projection, selection, selectionArgs, buildSortOrder());
    }

    public CursorLoader createLoader(Context context) {
		return new CursorLoader(context, uri, projection, selection, selectionArgs, buildSortOrder());
	}
	
	/**
	 * Example: sortOrder "name ASC" with limit 5 gives "name ASC LIMIT 5"; a null sortOrder with
	 * limit 0 gives "" rather than null, and with limit 3 gives " LIMIT 3".
	 */
	private String buildSortOrder() {
    	StringBuilder b = new StringBuilder();
    	b.append(sortOrder != null ? sortOrder : "");
    	if (limit > 0) { 
    		b.append(" LIMIT ").append(limit);
    	}
    	return b.toString();
	}
	public static class QueryBuilder {
		private StringBuilder sql;
		private List<Object> args;
		
		public QueryBuilder() {
			sql = new StringBuilder();
			args = new ArrayList<Object>();
		}
		
		public QueryBuilder(String txt, Object ...args) {
			this();
			append(txt, args);
		}
		
		/**
		 * Arguments are added in call order and must line up with the ? placeholders in the
		 * accumulated text, e.g. append("a = ?", 1).append(" AND b = ?", 2) yields args 1 then 2.
		 */
		public QueryBuilder append(String txt, Object ...arg) {
			sql.append(txt);
			Collections.addAll(this.args, arg);
			return this;
		}
		
		public QueryInfo build(Uri uri, String[] projection, String sortOrder) {
			return build(uri, projection, sortOrder, 0);
		}
		
		/**
		 * Uses all text and arguments gathered so far; nothing is reset, so a later build includes
		 * them again.
		 */
		public QueryInfo build(Uri uri, String[] projection, String sortOrder, int limit) {
			return new QueryInfo(uri, projection, sql.toString(), SelectionArgs.of(args), sortOrder, limit);
		}
		
	}

}
