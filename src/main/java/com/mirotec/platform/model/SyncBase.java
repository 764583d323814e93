/*
 * Defines column-name and status constants for rows that sync with a server, on top of ModelBase's
 * columns.
 */
package com.mirotec.platform.model;

public class SyncBase extends ModelBase {

	public final static String MARK_DELETED = "mark_deleted";
	public final static String SYNC_STATUS = "sync_status"; // 0 if current, 1 if dirty
	public final static String SERVER_ID = "server_id";
	public static final int STATUS_CURRENT = 0;
	public static final int STATUS_DIRTY = 1;

}
