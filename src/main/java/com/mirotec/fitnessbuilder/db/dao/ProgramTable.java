/*
 * Maps rows of the programs table to and from WorkoutSession builders and offers two updates on
 * the product link. detachProduct clears the link for all programs of a product, and
 * updateProductOrder moves one program to a product at a given position. ProductSearchTable joins
 * this table to products through product_device_id and reads its columns with readProgram.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

public class ProgramTable extends TimestampedTable<WorkoutSession> {

    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    public static final ColumnDef deviceId = ColumnDef.integer("device_id", 1);
    public static final ColumnDef name = ColumnDef.text("name");
    public static final ColumnDef description = ColumnDef.text("description");
    public static final ColumnDef deviceAccessLevel = ColumnDef.integer("device_access_level");
    public static final ColumnDef splashImageDeviceId = ColumnDef.integer("splash_image_device_id", 1);
    public static final ColumnDef productDeviceId = ColumnDef.integer("product_device_id", 1);
    public static final ColumnDef orderNum = ColumnDef.integer("order_num");

    /**
     * order_num holds a program's position within its product, as set by updateProductOrder.
     */
    public static final ColumnDef[] columns = new ColumnDef[] {
            ID,
            ProgramTable.serverId,
            ProgramTable.deviceId,
            ProgramTable.name,
            ProgramTable.description,
            ProgramTable.deviceAccessLevel,
            ProgramTable.splashImageDeviceId,

            createdAt,
            updatedAt,

            ProgramTable.productDeviceId,
            ProgramTable.orderNum,
    };

    protected ProgramTable() {
        super("programs", columns);
    }

    @Override
    public ContentValues toContentValues(WorkoutSession entity) {
        ContentValuesBuilder contentValues = new ContentValuesBuilder()
                .putString(serverId, entity.serverId)
                .putLong(deviceId, entity.deviceId)
                .putString(name, entity.name)
                .putString(description, entity.description)
                .putInteger(deviceAccessLevel, entity.level)
                .putLong(splashImageDeviceId, entity.splashImageDeviceId)
                .putInteger(orderNum, entity.orderNum);

        // The link is written only when positive; otherwise the column is left out of the values
        // entirely, while 0 is the value detachProduct uses for an unlinked program.
        if(entity.productDeviceId > 0) {
            contentValues.putLong(productDeviceId, entity.productDeviceId);
        }

        return stampTimestamps(contentValues, entity).build();
    }

    @Override
    protected Buildable buildEntity(AliasedCursor aliasedCursor) {
        return readProgram(aliasedCursor);
    }

    /**
     * Returns the unbuilt builder so ProductSearchTable can call build2 on it after reading;
     * readTimestamps fills the created and updated fields last.
     */
    protected WorkoutSession.Builder readProgram(AliasedCursor aliasedCursor) {
        final WorkoutSession.Builder builder = new WorkoutSession.Builder()
                .setServerId(aliasedCursor.readString(serverId))
                .setDeviceId(aliasedCursor.readLong(deviceId))
                .setName(aliasedCursor.readString(name))
                .setDescription(aliasedCursor.readString(description))
                .setLevel(aliasedCursor.readInt(deviceAccessLevel))
                .setSplashImageDeviceId(aliasedCursor.readLong(splashImageDeviceId))
                .setProductDeviceId(aliasedCursor.readLong(productDeviceId))
                .setOrderNum(aliasedCursor.readInt(orderNum));
        readTimestamps(builder, aliasedCursor);

        return builder;
    }

    /**
     * One update sets product_device_id to 0 on every program whose link equals the product's
     * device id; the program rows themselves stay.
     */
    public UpdateOperation detachProduct(Plan product) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putInteger(productDeviceId, 0).build(),
                productDeviceId +" = ?",
                SelectionArgs.of(product.deviceId));
    }

    /**
     * Matches rows on device_id using the first argument, then sets the product link and
     * order_num; e.g. (12, 40, 3) points the program with device_id 12 at product 40 in position
     * 3.
     */
    public UpdateOperation updateProductOrder(long programServerId, long fileServerProductId, int index) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putLong(productDeviceId, fileServerProductId)
                        .putInteger(orderNum, index).build(),
                deviceId + " = ?",
                SelectionArgs.of(programServerId));
    }
}
