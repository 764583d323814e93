/*
 * Maps rows of the products table to and from Plan builders. toContentValues writes the stored
 * columns plus timestamps, readProduct reads them back along with two calculated counts, and
 * insertOperations extends the inherited insert with the product's goal and location link rows.
 * The calc columns are not in the stored column list, so they only hold values when a query
 * projects them, as ProductSearchTable does with its COUNT aliases.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Plan;

import java.util.ArrayList;

public class ProductTable extends TimestampedTable<Plan> {

    /**
     * These definitions are also used in other tables' SQL; ProductSearchTable joins on deviceId,
     * serverId and iconImageDeviceId.
     */
    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    public static final ColumnDef deviceId = ColumnDef.integer("device_id", 1);
    public static final ColumnDef name = ColumnDef.text("name");
    public static final ColumnDef description = ColumnDef.text("description");
    public static final ColumnDef deviceAccessLevel = ColumnDef.integer("device_access_level");
    public static final ColumnDef keywords = ColumnDef.text("keywords");
    public static final ColumnDef splashImageDeviceId = ColumnDef.integer("splash_image_device_id");
    public static final ColumnDef iconImageDeviceId = ColumnDef.integer("icon_image_device_id", 1);
    public static final ColumnDef calcWorkoutsCount = ColumnDef.integer("calc_workouts_count");
    public static final ColumnDef calcProgramsCount = ColumnDef.integer("calc_programs_count");
    public static final ColumnDef calcProductFromTime = ColumnDef.integer("calc_product_from_time");
    public static final ColumnDef calcProductToTime = ColumnDef.integer("calc_product_to_time");

    /**
     * Stored columns only; the calc_* definitions are left out and are never written by
     * toContentValues.
     */
    public static final ColumnDef[] columns = new ColumnDef[]{
            ID,
            ProductTable.serverId,
            ProductTable.deviceId,
            ProductTable.name,
            ProductTable.description,
            ProductTable.deviceAccessLevel,
            ProductTable.keywords,
            ProductTable.splashImageDeviceId,
            ProductTable.iconImageDeviceId,

            createdAt, updatedAt,
    };

    protected ProductTable() {
        super("products", columns);
    }

    @Override
    public ContentValues toContentValues(Plan entity) {
        // stampTimestamps adds the created and updated values to the builder before build, so each
        // row written here carries them.
        return stampTimestamps(new ContentValuesBuilder()
                .putString(serverId, entity.serverId)
                .putLong(ProductTable.deviceId, entity.deviceId)
                .putString(name, entity.name)
                .putString(description, entity.description)
                .putInteger(deviceAccessLevel, entity.weeks)
                .putString(keywords, entity.keywords)
                .putLong(splashImageDeviceId, entity.splashImageDeviceId)
                .putLong(iconImageDeviceId, entity.iconImageDeviceId), entity)
                .build();
    }

    /**
     * Returns the builder unbuilt so ProductSearchTable can attach an icon image and program
     * first. The two counts use readIntOrZero instead of readInt, and readTimestamps fills the
     * created and updated fields last.
     */
    protected Plan.PlanBuilder readProduct(AliasedCursor aliasedCursor) {
        final Plan.PlanBuilder builder = new Plan.PlanBuilder()
                .setServerId(aliasedCursor.readString(ProductTable.serverId))
                .setDeviceId(aliasedCursor.readLong(ProductTable.deviceId))
                .setName(aliasedCursor.readString(name))
                .setDescription(aliasedCursor.readString(description))
                .setWeeks(aliasedCursor.readInt(deviceAccessLevel))
                .setKeywords(aliasedCursor.readString(keywords))
                .setStartDate(aliasedCursor.readLong(splashImageDeviceId))
                .setEndDate(aliasedCursor.readLong(iconImageDeviceId))
                .setWorkoutsCount(aliasedCursor.readIntOrZero(calcWorkoutsCount))
                .setProgramsCount(aliasedCursor.readIntOrZero(calcProgramsCount));
        readTimestamps(builder, aliasedCursor);

        return builder;
    }

    @Override
    protected Buildable buildEntity(AliasedCursor aliasedCursor) {
        return readProduct(aliasedCursor);
    }

    @Override
    public ArrayList<ContentProviderOperation> insertOperations(Plan entity) {
        // The product's own insert comes first and the goal and location link operations follow,
        // so when the list is applied in order the product row is written before the rows that
        // reference its device id.
        final ArrayList<ContentProviderOperation> operations = super.insertOperations(entity);

        operations.addAll(Tables.productGoalTable.toOperations(entity.getProductGoals()));
        operations.addAll(Tables.productLocationTable.toOperations(entity.getProductLocations()));

        return operations;
    }
}
