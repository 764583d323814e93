/*
 * Reads history rep rows joined with their workout log, workout, program and product, and turns
 * each joined row into one ExerciseGroup with that whole chain attached. The constructor supplies
 * the FROM clause, the main alias hr, the columns for each alias, and one extra computed column.
 * The two query builders filter this join to finished, undeleted logs of one client and sort the
 * newest log first. buildEntity then reads each result row back by alias.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.util.HashMap;

public class HistoryRepsJoinTable extends EntityTable<ExerciseGroup> {

    // products together with the number of programs that reference them
    public static final String SELECT_PRODUCT_COUNT = "SELECT COUNT(pr." + ProgramTable.deviceId
            + ") as " + ProductTable.calcProgramsCount + ", p.* FROM products"
            + " p JOIN programs pr on pr." + ProgramTable.productDeviceId
            + " = p." + ProductTable.deviceId
            + " GROUP BY p." + ProductTable.deviceId;

    protected HistoryRepsJoinTable() {
        // hr to wl and wl to w are inner joins, so reps whose log or workout row is missing drop
        // out. programs and the product subquery are left joins, so a workout without a program
        // still yields a row, with null program and product columns.
        super("history_reps hr"
                + " JOIN workout_logs wl ON hr." + HistoryRepsTable.WORKOUT_LOG_SERVER_ID + " = "
                + "wl." + WorkoutLogTable.serverId
                + " JOIN workouts w ON wl." + WorkoutLogTable.workoutServerId + " = "
                + "w." + WorkoutTable3.serverId
                + " LEFT JOIN programs pr ON pr." + ProgramTable.deviceId + " = "
                + "w." + WorkoutTable3.programDeviceId
                + " LEFT JOIN (" + SELECT_PRODUCT_COUNT + ") p ON p." + ProductTable.deviceId + " = "
                + "pr." + ProgramTable.productDeviceId,
                "hr", new HashMap<String, ColumnDef[]>() {{
                    // Each alias is paired with the column list that its table's reader uses in
                    // buildEntity.
                    put("hr", HistoryRepsTable.ALL_COLUMNS);
                    put("wl", WorkoutLogTable.columns);
                    put("w", WorkoutTable3.columns);
                    put("pr", ProgramTable.columns);
                    // The extra projection passed after this map exposes the subquery's program
                    // count under the name p_ followed by the count column's name.
                    put("p", ProductTable.columns);
        }}, "p." + ProductTable.calcProgramsCount + " AS " + "p" + "_" + ProductTable.calcProgramsCount);
    }

    @Override
    protected Buildable<ExerciseGroup> buildEntity(AliasedCursor cursor) {
        // Each reader gets the same underlying cursor wrapped with a different alias, so it reads
        // only its own alias's columns from the current row.
        ExerciseGroup.Builder ebRow = Tables.historyRepsTable.readRow(new AliasedCursor(
                cursor.getWrappedCursor(), "hr"));
        WorkoutLog.Builder workoutOfLogBuilder = Tables.workoutLogTable.buildFromCursor(
                new AliasedCursor(cursor.getWrappedCursor(), "wl"));
        WorkoutEntity.WorkoutBuilder workoutBuilder = Tables.workoutTable.readWorkout(
                new AliasedCursor(cursor.getWrappedCursor(), "w"));
        WorkoutSession.Builder programBuilder = Tables.programTable.readProgram(
                new AliasedCursor(cursor.getWrappedCursor(), "pr"));
        // Assembly runs inside out: the product goes into the program, the program into the
        // workout, the workout into the log, and the log into the reps row.
        programBuilder.setProduct(Tables.productTable.readProduct(new AliasedCursor(
                cursor.getWrappedCursor(), "p")).create());
        workoutBuilder.setProgram(programBuilder.build2());

        return ebRow.setWorkout(workoutOfLogBuilder.setWorkout(workoutBuilder.build()).create());
    }

    @Override
    public ContentValues toContentValues(ExerciseGroup entity) {
        return null;
    }

    public QueryInfo forWorkoutAndSetSelection(String workoutServerId, String screenServerId,
                                               String clientId) {
        // Only logs that are neither marked deleted nor running can match.
        QueryInfo.QueryBuilder selection = new QueryInfo.QueryBuilder("w." + WorkoutTable3.serverId + " = ?",
                workoutServerId)
                .append(" AND hr." + HistoryRepsTable.SCREEN_SERVER_ID + " = ?", screenServerId)
                .append(" AND wl." + WorkoutLogTable.markDeleted + " = 0")
                .append(" AND wl." + WorkoutLogTable.running + " = 0");
        // A null clientId needs the "is null" test, because "= ?" never matches a null value in
        // SQL.
        if (clientId != null) {
          selection.append(" AND wl." + WorkoutLogTable.clientId + " = ?", clientId);
        } else {
          selection.append(" AND wl." + WorkoutLogTable.clientId + " is null");
        }

        // Results come newest log first, then by exercise position and set number within each log.
        // uri and projection are the table's inherited fields.
        return selection
                .build(uri, projection,
                        "wl." + WorkoutLogTable.loggedAt + " DESC, hr." + HistoryRepsTable.POSITION
                                + ", hr." + HistoryRepsTable.SET_NUM);
    }

    /**
     * Uses the same filters and order as forWorkoutAndSetSelection but spans every workout: only
     * the screen server id, the log state and the client are tested.
     */
    public QueryInfo forLogSelection(String screenServerId, String clientId) {
        QueryInfo.QueryBuilder selection = new QueryInfo.QueryBuilder("hr." + HistoryRepsTable.SCREEN_SERVER_ID + " = ?",
                screenServerId)
                .append(" AND wl." + WorkoutLogTable.markDeleted + " = 0")
                .append(" AND wl." + WorkoutLogTable.running + " = 0");
        if (clientId != null) {
          selection.append(" AND wl." + WorkoutLogTable.clientId + " = ?", clientId);
        } else {
          selection.append(" AND wl." + WorkoutLogTable.clientId + " is null");
        }
        return selection
                .build(uri, projection,
                        "wl." + WorkoutLogTable.loggedAt + " DESC, hr." + HistoryRepsTable.POSITION
                                + ", hr." + HistoryRepsTable.SET_NUM);
    }


}
