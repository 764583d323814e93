/*
 * Writing and reading are symmetric: toContentValues puts serverId, deviceId and name and then
 * runs the inherited stampTimestamps, while buildFromCursor reads the same three columns into a
 * Note.NoteBuilder and then calls readTimestamps. The columns array, with the inherited ID before
 * and createdAt and updatedAt after these three, is what the superclass receives.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Note;

/**
 * Maps Note entities onto the "locations" table: server_id, device_id and name.
 */
public class LocationTable extends TimestampedTable<Note> {
	public static final ColumnDef 
		serverIdColumn = ColumnDef.text("server_id", 2), 
		deviceIdColumn = ColumnDef.integer("device_id"),
		nameColumn = ColumnDef.text("name", 1);
	
	public static final ColumnDef[] columns = {
		ID, serverIdColumn, deviceIdColumn, nameColumn, createdAt, updatedAt
	};
	
	@Override
	protected Buildable buildEntity(AliasedCursor c) {
		return buildFromCursor(c);
	}
	
	protected LocationTable() {
		super("locations", columns);
	}

	@Override
	public ContentValues toContentValues(Note e) {
		ContentValuesBuilder values = new ContentValuesBuilder()
				.putString(
						serverIdColumn,
	    				e.serverId)
	    		.putLong(
						deviceIdColumn,
						e.deviceId)
	            .putString(
	                nameColumn,
	                e.name);
		return stampTimestamps(values, e).build();
	}
	
	/**
	 * Returns the builder unbuilt; buildEntity passes it on as the Buildable.
	 */
	protected Note.NoteBuilder buildFromCursor(AliasedCursor c) {
		Note.NoteBuilder b = new Note.NoteBuilder()
	            .setServerId(
	                c.readString(serverIdColumn))
	            .setDeviceId(
	                c.readLong(deviceIdColumn))
	            .setName(
	                c.readString(nameColumn));
		readTimestamps(b, c);
		return b;
	}
}
