/*
 * Reads a joined view: each next_workouts row is joined to the workout it points to, that
 * workout's program, the program's product, the workout's latest log and two images, and the row
 * is read back as one WorkoutEntity builder. The alias map and the "alias_column" naming let one
 * cursor row be split among the readers of the other tables. toContentValues returns null, so
 * nothing is written through this class.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.util.HashMap;

public class WorkoutDetailTable extends EntityTable<WorkoutEntity> {
	
	@Override
	protected Buildable buildEntity(AliasedCursor c) {
		return buildFromCursor(c);
	}
	
	protected WorkoutDetailTable() {
		// nw.next_workout_device_id joins to w, w's program to pr, pr's product to subquery p, w's
		// server id to latest-log subquery wl, pr's splash image to pri and p's icon image to pi;
		// the left joins keep a row even when product, log or images are missing. The two extra
		// expressions are named p_ and w_ plus the column, so the "p" and "w" readers find them
		// through AliasedCursor's alias prefix.
		super("next_workouts nw " +
    			"INNER JOIN workouts w ON w."+WorkoutTable3.deviceId+" = nw." + NextWorkoutTable.nextWorkoutDeviceIdColumn + " " +
    			"INNER JOIN programs pr ON pr." + ProgramTable.deviceId + " = w."+WorkoutTable3.programDeviceId+" " +
    			"LEFT JOIN (" + WorkoutTable.productSelectSql + ") p ON p." + ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId + " " +
    			"LEFT JOIN (" +WorkoutTable.latestLogSql + ") wl ON w." + WorkoutTable3.serverId + " = wl." + WorkoutLogTable.workoutServerId +
    			" LEFT JOIN images pri ON pri."+ImagesTable.DEVICE_ID+" = pr." + ProgramTable.splashImageDeviceId + 
    			" LEFT JOIN images pi ON pi."+ImagesTable.DEVICE_ID+" = p." + ProductTable.iconImageDeviceId,
    			"w", new HashMap<String,ColumnDef[]>()
    			{
				{
	    			put("w", WorkoutTable3.columns);
	    			put("p", ProductTable.columns);
	    			put("pr", ProgramTable.columns);
	    			put("pri", ImagesTable.ALL_COLUMNS);
	    			put("pi", ImagesTable.ALL_COLUMNS);
				}}, "p." + ProductTable.calcProgramsCount+" AS p_"+ProductTable.calcProgramsCount, 
				"wl." + WorkoutLogTable.rating + " AS w_"+WorkoutTable3.calcRatingWorkout);
	}

	/**
	 * Returns null for every entity.
	 */
	@Override
	public ContentValues toContentValues(WorkoutEntity e) {
		return null;
	}
	
	/**
	 * Each reader gets a new AliasedCursor over the same underlying row with its own alias, e.g.
	 * "pr" makes a column "name" resolve to "pr_name".
	 */
	protected WorkoutEntity.WorkoutBuilder buildFromCursor(AliasedCursor c) {
		
		WorkoutEntity.WorkoutBuilder bw = Tables.workoutTable
				.readWorkout(new AliasedCursor(
						c.getWrappedCursor(), "w"));
		WorkoutSession.Builder bwr = Tables.programTable
				.readProgram(new AliasedCursor(
						c.getWrappedCursor(), "pr"));
		Plan.PlanBuilder bw2 = Tables.productTable
				.readProduct(new AliasedCursor(
						c.getWrappedCursor(), "p"));
		Session.SessionBuilder bi = Tables.imageTable
				.readRow(new AliasedCursor(
						c.getWrappedCursor(), "pri"));
		Session.SessionBuilder bi2 = Tables.imageTable
				.readRow(new AliasedCursor(
						c.getWrappedCursor(), "pi"));
		
		// build2 is called twice: the first result goes into the product before setProduct runs,
		// and the second, made after it, is what the workout receives.
		bwr.setSplashImage(bi.create());
		bw2.setProgram(bwr.build2()).setIconImage(bi2.create());
		bwr.setProduct(bw2.create());
		bw.setProgram(bwr.build2()); 
		return bw;
	}
	
	/**
	 * Selects the rows whose workout_device_id equals workoutId through a ? placeholder, ordered
	 * by order_num ascending.
	 */
	public QueryInfo queryByWorkoutId(long workoutId) {
		return new QueryInfo(uri, projection, " nw.workout_device_id = ? ", SelectionArgs.of(workoutId), "nw."+NextWorkoutTable.orderNumColumn+" ASC");
	}
}
