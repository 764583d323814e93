/*
 * Maps ExerciseSet objects to and from rows of the product_goals link table. toContentValues
 * stores createdAt as product_device_id and exerciseId as goal_device_id. buildFromCursor reads
 * both columns back into the same two builder fields. WorkoutTable joins this table through these
 * column definitions to connect products with goals.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ExerciseSet;

/**
 * This is a link row of product_device_id and goal_device_id. Each column must use the same
 * ExerciseSet field in toContentValues and in buildFromCursor.
 */
public class ProductGoalTable extends EntityTable<ExerciseSet> {
    public static final ColumnDef productDeviceId = ColumnDef.integer("product_device_id", 2);
    public static final ColumnDef goalDeviceId = ColumnDef.integer("goal_device_id", 2);
    public static final ColumnDef[] columns;

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return buildFromCursor(cursor);
    }

    protected ProductGoalTable() {
        super("product_goals", columns);
    }

    @Override
    public ContentValues toContentValues(ExerciseSet set) {
        // ID is not written, so each insert carries only the two link columns.
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putLong(productDeviceId, set.createdAt)
                .putLong(goalDeviceId, set.exerciseId);
        return builder.build();
    }

    protected ExerciseSet.ExerciseSetBuilder buildFromCursor(AliasedCursor aliasedCursor) {
        // Reads the two link columns back into the fields they were written from and returns the
        // unbuilt builder, which buildEntity passes on.
        return new ExerciseSet.ExerciseSetBuilder()
                .setCreatedAt(aliasedCursor.readLong(productDeviceId))
                .setExerciseId(aliasedCursor.readLong(goalDeviceId));
    }

    static {
        // Assigned when the class loads, before any constructor passes columns to super; ID comes
        // first, then the two link columns.
        columns = new ColumnDef[]{
                ID,
                productDeviceId,
                goalDeviceId
        };
    }
}
