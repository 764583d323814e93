/*
 * Maps Stats objects onto the "next_workouts" table, whose rows hold a workout device id, a
 * next-workout device id, program and product device ids and an order number. Unlike the
 * timestamped tables it writes and reads no createdAt or updatedAt, and toContentValues writes no
 * ID. WorkoutDetailTable joins this table on nextWorkoutDeviceIdColumn and sorts by
 * orderNumColumn.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Stats;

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

	/**
	 * All five values go through putLong; orderNum is written and read as a long, which an INTEGER
	 * column holds.
	 */
	@Override
	public ContentValues toContentValues(final Stats e) {
		ContentValuesBuilder values = new ContentValuesBuilder()
				.putLong(workoutDeviceIdColumn, e.workoutDeviceId)
				.putLong(nextWorkoutDeviceIdColumn, e.nextWorkoutDeviceId)
				.putLong(programDeviceIdColumn, e.programDeviceId)
				.putLong(productDeviceIdColumn, e.productDeviceId)
				.putLong(orderNumColumn, e.orderNum);
		return values.build();
	}
	
	/**
	 * Reads back the same five columns; the ID column listed in columns is not copied into the
	 * builder.
	 */
	protected Stats.StatsBuilder buildFromCursor(AliasedCursor c) {
		return new Stats.StatsBuilder()
				.setWorkoutDeviceId(c.readLong(workoutDeviceIdColumn))
				.setNextWorkoutDeviceId(c.readLong(nextWorkoutDeviceIdColumn))
				.setProgramDeviceId(c.readLong(programDeviceIdColumn))
				.setProductDeviceId(c.readLong(productDeviceIdColumn))
				.setOrderNum(c.readLong( orderNumColumn));
	}
}
