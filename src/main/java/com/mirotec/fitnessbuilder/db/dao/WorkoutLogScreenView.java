/*
 * Reads a workout log's screens together with each screen's images and logged history reps in one
 * joined query, producing Athlete entities. The FROM clause gives each table an alias, and the map
 * tells the base class which column set belongs to which alias. buildEntity wraps the same
 * underlying cursor once per alias, builds the screen, images and rep from their own columns, and
 * attaches them to the Athlete.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Session;

import java.util.HashMap;

public class WorkoutLogScreenView extends EntityTable<Athlete> {
    protected WorkoutLogScreenView() {
        // The inner joins drop screen rows whose log or screen is absent. The other joins are
        // LEFT, so a screen without images or reps still appears, with NULL columns for those
        // aliases. The deleted-rep test sits in the ON clause rather than a WHERE, so a screen
        // whose reps are all deleted still yields one row instead of vanishing. A screen with
        // three matching reps (same log, same position, same screen) yields three rows.
        super("workout_log_screens wls"
                + " JOIN workout_logs wl ON wl." + WorkoutLogTable.serverId + " = wls." + WorkoutLogScreenTable.workoutLogServerId
                + " JOIN screens s ON s." + ScreenTable.serverId + " = wls." + WorkoutLogScreenTable.screenServerId
                + " LEFT JOIN images mi ON mi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.maleImageDeviceId
                + " LEFT JOIN images fi ON fi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.femaleImageDeviceId
                + " LEFT JOIN history_reps hr ON wls." + WorkoutLogScreenTable.workoutLogServerId + " = hr." + HistoryRepsTable.WORKOUT_LOG_SERVER_ID
                + " AND (hr." + HistoryRepsTable.MARK_DELETED + " = 0 OR hr." + HistoryRepsTable.MARK_DELETED + " is null)"
                + " AND wls." + WorkoutLogScreenTable.orderNum + " = hr." + HistoryRepsTable.POSITION
                + " AND hr." + HistoryRepsTable.SCREEN_SERVER_ID + " = s." + ScreenTable.serverId,
                "wls",
                new HashMap<String, com.mirotec.fitnessbuilder.db.core.ColumnDef[]>() {{
                    put("wls", WorkoutLogScreenTable.columns);
                    put("wl", WorkoutLogTable.columns);
                    put("s", ScreenTable.allColumns);
                    put("mi", ImagesTable.ALL_COLUMNS);
                    // mi and fi read the same images columns; the separate aliases keep the male
                    // and female image apart.
                    put("fi", ImagesTable.ALL_COLUMNS);
                    put("hr", HistoryRepsTable.ALL_COLUMNS);
                }});
    }

    @Override
    protected Buildable<Athlete> buildEntity(AliasedCursor cursor) {
        final Athlete.Builder athlete = Tables.workoutLogScreenTable.buildFromCursor(
                new AliasedCursor(cursor.getWrappedCursor(), "wls")
        );
        final ExerciseGroup.Builder goal = Tables.historyRepsTable.readRow(
                new AliasedCursor(cursor.getWrappedCursor(), "hr")
        );
        final Exercise.ExerciseBuilder exercise = Tables.screenTable.readScreen(
                new AliasedCursor(cursor.getWrappedCursor(), "s")
        );
        final Session.SessionBuilder maleSession = Tables.imageTable.readRow(
                new AliasedCursor(cursor.getWrappedCursor(), "mi")
        );
        final Session.SessionBuilder femaleSession = Tables.imageTable.readRow(
                new AliasedCursor(cursor.getWrappedCursor(), "fi")
        );

        exercise.setMaleImage(maleSession.create());
        exercise.setFemaleImage(femaleSession.create());
        athlete.setScreen(exercise.build());
        athlete.setHistoryRep(goal.build());
        return athlete;
    }

    @Override
    public ContentValues toContentValues(Athlete value) {
        return null;
    }

    /**
     * Filters on the log's local numeric ID, not its serverId. Sorting by orderNum and then by set
     * number keeps the rows of one screen adjacent, with their sets in order.
     */
    public QueryInfo selectByWorkoutLogId(long workoutLogId) {
        final String selection = "wl." + WorkoutLogTable.ID + " = ?";
        return new QueryInfo(uri, projection, selection, SelectionArgs.of(workoutLogId),
                "wls." + WorkoutLogScreenTable.orderNum + ", hr." + HistoryRepsTable.SET_NUM);
    }

}
