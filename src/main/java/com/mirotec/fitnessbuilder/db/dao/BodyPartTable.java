/*
 * Maps Tag entities to and from rows of the body_parts table. toContentValues writes the server
 * id, device id, name and hex colour, then lets the inherited TimestampedTable add the timestamp
 * columns. buildFromCursor reads the same columns back into a Tag.Builder, and buildEntity hands
 * that builder to the base class. The columns array, filled in the static block, lists every
 * column, including the inherited ID, createdAt and updatedAt.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Tag;

public class BodyPartTable extends TimestampedTable<Tag> {
    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    public static final ColumnDef deviceId = ColumnDef.integer("device_id");
    public static final ColumnDef name = ColumnDef.text("name", 1);
    public static final ColumnDef hexColor = ColumnDef.text("hex_color");
    public static final ColumnDef[] columns;

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return buildFromCursor(cursor);
    }

    protected BodyPartTable() {
        super("body_parts", columns);
    }

    @Override
    public ContentValues toContentValues(Tag t) {
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putString(serverId, t.serverId)
                .putLong(deviceId, t.deviceId)
                .putString(name, t.name)
                .putString(hexColor, t.hexColor);
        // The timestamp columns are filled by the inherited stampTimestamps on the same builder,
        // which must happen before build() produces the ContentValues.
        return this.stampTimestamps(builder, t).build();
    }

    protected Tag.Builder buildFromCursor(AliasedCursor aliasedCursor) {
        Tag.Builder exerciseTagBuilder = new Tag.Builder()
                .setServerId(aliasedCursor.readString(this.serverId))
                .setDeviceId(aliasedCursor.readLong(this.deviceId))
                .setName(aliasedCursor.readString(this.name))
                .setHexColor(aliasedCursor.readString(this.hexColor));
        // readTimestamps sets the timestamp fields on this builder in place, so the returned
        // builder carries them; the caller still has to build the Tag.
        this.readTimestamps(exerciseTagBuilder, aliasedCursor);
        return exerciseTagBuilder;
    }

    /**
     * device_id is the column that toContentValues fills from createdAt.
     */
    public QueryInfo queryByDeviceId(long importId) {
        // Matches rows whose device_id equals the given value, passed as a bound parameter rather
        // than inlined, with no ordering.
        return new QueryInfo(this.uri,
                this.projection,
                BodyPartTable.deviceId + " = ?",
                SelectionArgs.of(importId),
                null);
    }

    static {
        // Assigned when the class loads, before any constructor passes columns to super; the array
        // order is the column order the base class receives.
        columns = new ColumnDef[]{
                ID,
                serverId,
                deviceId,
                name,
                createdAt,
                updatedAt,
                hexColor
        };
    }
}
