/*
 * Read-only joined view that yields workouts with their program, product and two images. Only
 * workouts with a next_workouts row not marked deleted are kept. An inner subquery finds, per
 * product, the latest logged_at among logs with no client that are neither deleted nor running.
 * The join on it keeps only the workout whose log carries that time, which gives the most recently
 * logged workout per product. readWorkout splits each row by alias and reuses the single-table
 * readers to assemble nested objects.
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

public class WorkoutListTable extends EntityTable<WorkoutEntity> {
    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readWorkout(cursor);
    }

    /**
     * The FROM clause is passed as the table name; the root alias is "w".
     */
    protected WorkoutListTable() {
        super(
                new StringBuilder()
                        .append("workouts w INNER JOIN next_workouts nw ON nw." + NextWorkoutTable.workoutDeviceIdColumn + " = w." + WorkoutTable3.deviceId + " AND nw." + NextWorkoutTable.markDeleted)
                        .append(" = 0  INNER JOIN programs pr ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId + " LEFT JOIN (" + WorkoutTable.productSelectSql + ") p ON p.")
                        .append(ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId + " LEFT JOIN images pri ON pri." + ImagesTable.DEVICE_ID + " = pr." + ProgramTable.splashImageDeviceId)
                        .append(" LEFT JOIN images pi ON pi." + ImagesTable.DEVICE_ID + " = p." + ProductTable.iconImageDeviceId + " INNER JOIN workout_logs wl on  wl." + WorkoutLogTable.workoutServerId)
                        .append(" =  w." + WorkoutTable3.serverId + " INNER JOIN (SELECT  pr." + ProgramTable.productDeviceId + " as " + ProgramTable.productDeviceId + ", MAX(wl." + WorkoutLogTable.loggedAt + ") as ")
                        .append(WorkoutLogTable.loggedAt + " from workout_logs wl         INNER JOIN workouts  w ON w." + WorkoutTable3.serverId + " = wl." + WorkoutLogTable.workoutServerId)
                        .append("        INNER JOIN programs pr ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId + "        WHERE wl." + WorkoutLogTable.clientId)
                        .append(" IS NULL AND wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." + WorkoutLogTable.running + " = 0         GROUP BY pr." + ProgramTable.productDeviceId)
                        .append(") info on info." + ProgramTable.productDeviceId + " = pr." + ProgramTable.productDeviceId + "            AND info." + WorkoutLogTable.loggedAt + " = wl." + WorkoutLogTable.loggedAt + " ")
                        .toString(),
                "w", new HashMap<String, ColumnDef[]>() {{
            // Aliases match the ones in the FROM clause. "pri" is the program splash image and
            // "pi" is the product icon; both use the image columns.
            put("w", WorkoutTable3.columns);
            put("p", ProductTable.columns);
            // Reads Tables.programTable while Tables is initializing, so programTable must be
            // declared before workoutListTable there.
            put("pr", Tables.programTable.columns);
            put("pri", ImagesTable.ALL_COLUMNS);
            put("pi", ImagesTable.ALL_COLUMNS);
        }},
                "p." + ProductTable.calcProgramsCount + " AS p_" + ProductTable.calcProgramsCount);
    }

    /**
     * Each reader gets a cursor over the same row with its own alias, so it reads only that
     * alias's columns.
     */
    protected WorkoutEntity.WorkoutBuilder readWorkout(AliasedCursor aliasedCursor) {
        final WorkoutEntity.WorkoutBuilder workout = Tables.workoutTable.readWorkout(new AliasedCursor(aliasedCursor.getWrappedCursor(), "w"));
        final WorkoutSession.Builder program = Tables.programTable.readProgram(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pr"));
        final Plan.PlanBuilder product = Tables.productTable.readProduct(new AliasedCursor(aliasedCursor.getWrappedCursor(), "p"));
        final Session.SessionBuilder productRow = Tables.imageTable.readRow(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pri"));
        final Session.SessionBuilder logRow = Tables.imageTable.readRow(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pi"));
        program.setSplashImage(productRow.create());

        // product gets a program built before setProduct runs, so that copy carries no product.
        product.setProgram(program.build2())
                .setIconImage(logRow.create());

        // The program is built a second time after the product is set, and only this copy goes to
        // the workout.
        program.setProduct(product.create());

        workout.setProgram(program.build2());

        return workout;
    }


    /**
     * Repeats the log filters of the inner subquery on the outer wl row. Without them, a log with
     * a client, or a deleted or running log at the same logged_at, could still pass the join. Rows
     * whose product is missing from the LEFT JOIN have a NULL p server_id, and the <> test drops
     * them.
     */
    public QueryInfo queryUnfinished(String excludedProductServerId) {
        final QueryInfo info = new QueryInfo(
                uri,
                projection,
                " wl." + WorkoutLogTable.clientId + " IS NULL" +
                        " AND wl." + WorkoutLogTable.running + " = 0 AND wl." + WorkoutLogTable.markDeleted + " = 0" +
                        " AND p." + ProductTable.serverId + " <> ? ",
                SelectionArgs.of(excludedProductServerId == null ? Long.MIN_VALUE : excludedProductServerId),
                "wl." + WorkoutLogTable.loggedAt + " DESC");

        return info;
    }

    /**
     * Returns null because the view is only queried, never inserted into.
     */
    @Override
    public ContentValues toContentValues(WorkoutEntity object) {
        return null;
    }
}
