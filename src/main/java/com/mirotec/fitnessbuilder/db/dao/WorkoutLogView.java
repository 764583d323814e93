/*
 * Reads workout logs joined with their workout, one entity per log, and can select the logs that
 * include a given screen. Screens are joined only for filtering; the alias map lists just wl and
 * w, so only log and workout columns are read. buildFromCursor reuses WorkoutLogTable's reader for
 * wl and attaches the workout read from w.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.HashMap;

public class WorkoutLogView extends EntityTable<WorkoutLog> {
    protected WorkoutLogView() {
        super("workout_logs wl"
                + " LEFT JOIN workouts w ON w." + WorkoutTable3.serverId + " = wl." + WorkoutLogTable.workoutServerId
                + " LEFT JOIN workout_log_screens ws ON ws." + WorkoutLogScreenTable.workoutLogServerId + " = wl." + WorkoutLogTable.serverId
                + " LEFT JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutLogScreenTable.screenServerId,
                "wl",
                new HashMap<String, ColumnDef[]>() {{
                    put("wl", WorkoutLogTable.columns);
                    put("w", WorkoutTable3.columns);
                }});
    }

    /**
     * The screen join repeats a log once per screen row; grouping on the log's server id collapses
     * those back to one row per log.
     */
    @Override
    public String getGroupBy() {
        return "wl." + WorkoutLogTable.serverId;
    }

    @Override
    protected Buildable<WorkoutLog> buildEntity(AliasedCursor cursor) {
        return buildFromCursor(cursor);
    }

    protected WorkoutLog.Builder buildFromCursor(AliasedCursor cursor) {
        final WorkoutLog.Builder workoutLog = Tables.workoutLogTable.buildFromCursor(
                new AliasedCursor(cursor.getWrappedCursor(), "wl"));
        workoutLog.setWorkout(Tables.workoutTable.readWorkout(
                new AliasedCursor(cursor.getWrappedCursor(), "w")).build());
        return workoutLog;
    }

    /**
     * Deleted logs are excluded, and a log matches if any of its screen rows points at screenId.
     */
    public QueryInfo selectByScreenId(String screenId) {
        final String selection = "wl. " + WorkoutLogTable.markDeleted + " = 0"
                + " AND s." + ScreenTable.serverId + " = ?";
        return new QueryInfo(uri, projection, selection, SelectionArgs.of(screenId), null);
    }

    @Override
    public ContentValues toContentValues(WorkoutLog value) {
        return null;
    }
}
