package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Stats;

/**
 * Maps Stats onto "next_workouts". This table has no timestamp columns, so nothing is stamped or
 * read back for them.
 */
public class NextWorkoutTable extends EntityTable<Stats> {
	public static final ColumnDef 
		workoutDeviceIdColumn = ColumnDef.integer("workout_device_id", 2),
		nextWorkoutDeviceIdColumn = ColumnDef.integer("next_workout_device_id", 2),
		programDeviceIdColumn = ColumnDef.integer("program_device_id", 1),
		productDeviceIdColumn = ColumnDef.integer("product_device_id", 1),		
		orderNumColumn = ColumnDef.integer("order_num"),
		markDeleted = ColumnDef.integer("mark_deleted");
		
	public static final ColumnDef[] columns = {
		ID,
		workoutDeviceIdColumn, nextWorkoutDeviceIdColumn,
		programDeviceIdColumn, productDeviceIdColumn, orderNumColumn
	};

	@Override
	protected Buildable buildEntity(AliasedCursor c) {
		return buildFromCursor(c);
	}
	
	protected NextWorkoutTable() {
		super("next_workouts", columns);
	}

	@Override
	public ContentValues toContentValues(final Stats e) {
		// Column names do not follow the Stats fields. workout_device_id holds totalReps,
		// next_workout_device_id holds totalSets, program_device_id holds totalDuration,
		// product_device_id holds lastUsed and order_num holds streak.
		ContentValuesBuilder values = new ContentValuesBuilder()
				.putLong(workoutDeviceIdColumn, e.totalReps)
				.putLong(nextWorkoutDeviceIdColumn, e.totalSets)
				.putLong(programDeviceIdColumn, e.totalDuration)
				.putLong(productDeviceIdColumn, e.lastUsed)
				.putLong(orderNumColumn, e.streak);
		return values.build();
	}
	
	protected Stats.StatsBuilder buildFromCursor(AliasedCursor c) {
		// Reads the columns in the same pairing that toContentValues writes.
		return new Stats.StatsBuilder()
				.setTotalReps(c.readLong(workoutDeviceIdColumn))
				.setTotalSets(c.readLong(nextWorkoutDeviceIdColumn))
				.setTotalDuration(c.readLong(programDeviceIdColumn))
				.setLastUsed(c.readLong(productDeviceIdColumn))
				.setStreak(c.readLong( orderNumColumn));
	}
}
