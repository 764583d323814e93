/*
 * Maps SetLog objects to and from rows of the product_locations link table. toContentValues stores
 * createdAt as product_device_id and setId as location_device_id. buildFromCursor reads both
 * columns back into the same two builder fields. WorkoutTable joins this table through these
 * column definitions to connect products with locations.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.SetLog;

/**
 * This is a link row of product_device_id and location_device_id. Each column must use the same
 * SetLog field in toContentValues and in buildFromCursor.
 */
public class ProductLocationTable extends EntityTable<SetLog> {
    public static final ColumnDef productDeviceId = ColumnDef.integer("product_device_id", 2);
    public static final ColumnDef locationDeviceId = ColumnDef.integer("location_device_id", 2);
    public static final ColumnDef[] columns;

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return buildFromCursor(cursor);
    }

    protected ProductLocationTable() {
        super("product_locations", columns);
    }

    @Override
    public ContentValues toContentValues(SetLog log) {
        // ID is not written, so each insert carries only the two link columns.
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putLong(productDeviceId, log.createdAt)
                .putLong(locationDeviceId, log.setId);
        return builder.build();
    }

    protected SetLog.SetLogBuilder buildFromCursor(AliasedCursor aliasedCursor) {
        // Reads the two link columns back into the fields they were written from and returns the
        // unbuilt builder, which buildEntity passes on.
        return new SetLog.SetLogBuilder()
                .setCreatedAt(aliasedCursor.readLong(productDeviceId))
                .setSetId(aliasedCursor.readLong(locationDeviceId));
    }

    static {
        // Assigned when the class loads, before any constructor passes columns to super; ID comes
        // first, then the two link columns.
        columns = new ColumnDef[]{
                ID,
                productDeviceId,
                locationDeviceId
        };
    }
}
