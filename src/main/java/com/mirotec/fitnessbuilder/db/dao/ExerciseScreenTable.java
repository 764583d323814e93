/*
 * Lists the equipment behind a workout's exercise screens. It joins screens to their first
 * equipment and to the workout_screens link rows, then filters by workout. Each row becomes a
 * Reading, read by the equipment reader under the "e" alias. getGroupBy offers the equipment
 * device id as the grouping key, so equipment shared by several screens can collapse to one row.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Reading;

import java.util.HashMap;

public class ExerciseScreenTable extends EntityTable<Reading> {

    @Override
    protected Buildable buildEntity(AliasedCursor c) {
        return toExerciseScreenBuilder(c);
    }

    protected ExerciseScreenTable() {
        // Only the "e" alias gets a column list; screens and workout_screens appear only in the
        // joins and the WHERE clause.
        super("screens s " +
                "JOIN equipments e ON e." + EquipmentDao.SERVER_ID + " = s." + ScreenTable.firstEquipmentServerId +
                " JOIN workout_screens ws ON ws." + WorkoutScreenTable.SCREEN_SERVER_ID + " = s." + ScreenTable.serverId, "e",
                new HashMap<String, ColumnDef[]>() {{
                    put("e", EquipmentDao.COLUMNS);
                }});
    }

    public QueryInfo queryExercisesForWorkout(String workoutServerId) {
        // The screen type is inlined as a literal, while the workout id stays a bound argument;
        // equipment with a negative device access level is left out.
        String where = "ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = ? " +
                (" AND s." + ScreenTable.screenType + " = " + Exercise.MediaType.EXERCISE.value) +
                (" AND e." + EquipmentDao.DEVICE_ACCESS_LEVEL + " >= 0");
        return new QueryInfo(uri, projection, where, SelectionArgs.of(workoutServerId), "e." + EquipmentDao.ORDER_NUM);
    }

    protected Reading.ReadingBuilder toExerciseScreenBuilder(AliasedCursor c) {
        // Re-aliases the shared underlying cursor to "e" so the equipment reader finds its
        // prefixed columns.
        return Tables.equipmentDao.readEntity(new AliasedCursor(c.getWrappedCursor(), "e"));
    }

    @Override
    public String getGroupBy() {
        return "e." + EquipmentDao.DEVICE_ID.toString();
    }

    @Override
    public ContentValues toContentValues(Reading se) {
        return null;
    }
}
