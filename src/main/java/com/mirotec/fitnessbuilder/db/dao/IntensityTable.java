/*
 * Maps Workout objects onto the "intensities" table: toContentValues writes a workout's intensity
 * settings (rep type, two display flags, text, and a count with label and sub-label for reps, rest
 * and sets) and buildFromCursor reads the same columns back into a Workout.WorkoutBuilder. Writing
 * and reading use matching encodings, so a workout written and read back keeps its values. The
 * columns array, passed to the superclass with the table name, puts the inherited ID first and the
 * inherited createdAt and updatedAt last.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Workout;

public class IntensityTable extends TimestampedTable<Workout> {
	
	public static final ColumnDef 
		idColumn = ColumnDef.integer("id", 2), 
		repTypeColumn = ColumnDef.text("rep_type"),
		onlyDisplayTextColumn = ColumnDef.integer("only_display_text"),
		autoFlowColumn = ColumnDef.integer("auto_flow"),
		textColumn = ColumnDef.text("text"),
		repsCountColumn = ColumnDef.integer("reps_count"),
		repsLabelColumn = ColumnDef.text("reps_label"),
		repsSubLabelColumn = ColumnDef.text("reps_sub_label"),
		restColumn = ColumnDef.integer("rest"),
		restLabelColumn = ColumnDef.text("rest_label"),
		restSubLabelColumn = ColumnDef.text("rest_sub_label"),
		setsCountColumn = ColumnDef.integer("sets_count"),
		setsLabelColumn = ColumnDef.text("sets_label"),
		setsSubLabelColumn = ColumnDef.text("sets_sub_label");
		
		/**
		 * ID, createdAt and updatedAt come from the superclass; the other entries are the columns
		 * declared above, in the same order.
		 */
		public static final ColumnDef[] columns = {
		ID, 
		idColumn, 
		repTypeColumn,
		onlyDisplayTextColumn,
		autoFlowColumn,
		textColumn,
		repsCountColumn,
		repsLabelColumn,
		repsSubLabelColumn,
		restColumn,
		restLabelColumn,
		restSubLabelColumn,
		setsCountColumn,
		setsLabelColumn,
		setsSubLabelColumn,
		createdAt, updatedAt
	};

	protected IntensityTable() {
		super("intensities", columns);
	}

	/**
	 * Hands back the builder itself, so callers receive a Buildable rather than a finished
	 * Workout.
	 */
	@Override
	protected Buildable buildEntity(AliasedCursor c) {
		return buildFromCursor(c);
	}
	/**
	 * Booleans go in as 1 or 0 and mode as its value string, the forms buildFromCursor decodes
	 * with isPositiveInt and WorkoutMode.buildByValue; restSeconds is stored in the "rest" column.
	 * None of these puts sets createdAt or updatedAt; the builder passes through the inherited
	 * stampTimestamps before build().
	 */
	@Override
	public ContentValues toContentValues(final Workout e) {
		ContentValuesBuilder values = new ContentValuesBuilder()
        .putLong(
                idColumn,
                e.intensityId)
        .putString(
                repTypeColumn,
                e.mode.value)
        .putBoolean(
        		onlyDisplayTextColumn,
                e.onlyDisplayText)
        .putBoolean(
        		autoFlowColumn,
                e.autoFlow)
        .putString(
        		textColumn,
                e.text)
        .putInteger(
        		repsCountColumn,
                e.repsCount)
        .putString(
        		repsLabelColumn,
                e.repsLabel)
        .putString(
        		repsSubLabelColumn,
                e.repsSubLabel)
        .putInteger(
        		restColumn,
                e.restSeconds)
        .putString(
        		restLabelColumn,
                e.restLabel)
        .putString(
        		restSubLabelColumn, 
                e.restSubLabel)
        .putInteger(
        		setsCountColumn, 
                e.setsCount)
        .putString(
        		setsLabelColumn, 
                e.setsLabel)
        .putString(
        		setsSubLabelColumn,
                e.setsSubLabel);
		return stampTimestamps(values, e).build();
	}

	/**
	 * Each lookup goes through the cursor's alias when it has one; a flag column holding 0 or any
	 * negative number reads as false.
	 */
	protected Workout.WorkoutBuilder buildFromCursor(AliasedCursor c) {
		Workout.WorkoutBuilder b = new Workout.WorkoutBuilder()
        .setIntensityId(c.readLong(idColumn))
        .setMode(Workout.WorkoutMode.buildByValue(c.readString(repTypeColumn)))
        .setOnlyDisplayText(c.isPositiveInt(onlyDisplayTextColumn))
        .setAutoFlow(c.isPositiveInt(autoFlowColumn))
        .setText(c.readString(textColumn))
        .setRepsCount(c.readInt(repsCountColumn))
        .setRepsLabel(c.readString(repsLabelColumn))
        .setRepsSubLabel(c.readString(repsSubLabelColumn))
        .setRestSeconds(c.readInt(restColumn))
        .setRestLabel(c.readString(restLabelColumn))
        .setRestSubLabel(c.readString(restSubLabelColumn))
        .setSetsCount(c.readInt(setsCountColumn))
        .setSetsLabel(c.readString(setsLabelColumn))        
        .setSetsSubLabel( c.readString(setsSubLabelColumn));
		readTimestamps(b, c);
		return b;
	}
	
	/**
	 * The selection is built by concatenation with no selection args, e.g. deviceId 42 gives "id =
	 * 42", compared against idColumn.
	 */
	@Override 
	public QueryInfo byIdQuery(long deviceId) {
		return new QueryInfo(uri, projection, idColumn + " = " + deviceId, null, null);		
	}
	
}
