package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.ProgramTable;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the programs of one product, in the product's order. The product is named by its device
 * id (Plan.createdAt, which ProductTable keeps in device_id and programs link to through
 * product_device_id), each with its workouts as items.
 */
public class ProgramListLoader extends QueryLoader<WorkoutSession> {

	private final long productDeviceId;

	public ProgramListLoader(Context context, long productDeviceId) {
		super(context, Tables.programTable.getUri());
		this.productDeviceId = productDeviceId;
	}

	@Override
	public List<WorkoutSession> loadInBackground() {
		QueryInfo query = new QueryInfo(getUri(), null, ProgramTable.productDeviceId + " = ?",
				new String[] { String.valueOf(productDeviceId) }, ProgramTable.orderNum + " ASC");
		Cursor cursor = query.query(getContext().getContentResolver());
		List<WorkoutSession> programs = new ArrayList<WorkoutSession>();
		if (cursor != null) {
			try {
				programs.addAll(Tables.programTable.fromCursorList(cursor));
			} finally {
				cursor.close();
			}
		}
		// Each program lists its workouts (the product's workouts carry their program as schedule)
		Cursor workouts = Tables.WorkoutDao.query(productDeviceId).query(getContext().getContentResolver());
		if (workouts != null) {
			try {
				for (WorkoutEntity workout : Tables.WorkoutDao.readAll(workouts)) {
					for (WorkoutSession program : programs) {
						if (workout.program != null && workout.program.deviceId == program.deviceId) {
							program.items.add(workout);
						}
					}
				}
			} finally {
				workouts.close();
			}
		}
		return programs;
	}
}
