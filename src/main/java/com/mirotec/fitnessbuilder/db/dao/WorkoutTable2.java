/*
 * Refreshes each workout's screen keywords column with a comma-separated list of its non-empty
 * screen titles, computed by the SCREEN_NAMES_SQL subquery. buildScreenNamesUpdate produces an
 * update whose values hold that SQL text plus an IS_RAW_SQL marker. extraSelection renders the
 * matching raw UPDATE with its arguments inlined. The table declares no columns and reports itself
 * soft deletable.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkoutTable2 extends EntityTable<WorkoutEntity> {
    protected WorkoutTable2() {
        super("Workouts", new ColumnDef[0]);
    }

    /**
     * Correlated on workouts.server_id, so it only works inside a statement on the workouts table.
     * Titles that are empty or NULL fail the LENGTH test and are left out.
     */
    public static final String SCREEN_NAMES_SQL = "(SELECT GROUP_CONCAT(s." + ScreenTable.title + ", ',') " +
            "FROM screens s " +
            " INNER JOIN workout_screens ws ON ws." + WorkoutScreenTable.SCREEN_SERVER_ID +
            " = s." + ScreenTable.serverId + " WHERE LENGTH(s." + ScreenTable.title + ") > 0 AND ws." +
            WorkoutScreenTable.WORKOUT_SERVER_ID + " = workouts." + WorkoutTable3.serverId + ")";

    // Builds a raw UPDATE statement, inlining the selection arguments as quoted SQL literals.
    @Override
    public String extraSelection(ContentValues values, String where, String[] args) {
        // Each ? is replaced, left to right, by one argument wrapped in single quotes with its
        // inner quotes doubled: it's becomes 'it''s'. Pattern.quote keeps ? literal, and
        // quoteReplacement keeps a $ or backslash in a value from being read as a group reference.
        if (args != null) {
            for (String a : args) {
                where = where.replaceFirst(Pattern.quote("?"),
                        Matcher.quoteReplacement(String.format("'%s'", String.valueOf(a).replace("'", "''"))));
            }
        }
        // %1$s takes the subquery, and %2$s takes the where clause with its values inlined.
        String sql = "UPDATE workouts SET " +
                WorkoutTable3.screenKeywords +
                " = %1$s WHERE %2$s;";
        return String.format(sql, SCREEN_NAMES_SQL, where);
    }

    public UpdateOperation buildScreenNamesUpdate(String serverId) {
        ContentValues cv = new ContentValuesBuilder()
                .putString(WorkoutTable3.screenKeywords, SCREEN_NAMES_SQL)
                .build();
        // Marks the values as raw SQL so the update is executed via extraSelection.
        cv.put("IS_RAW_SQL", true);

        if (TextUtils.isEmpty(serverId)) {
            // A null or empty server id updates all system workouts at once; the type is inlined,
            // so no arguments are bound.
            return new UpdateOperation(uri, cv, WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.SYSTEM, null);
        }

        return new UpdateOperation(uri, cv, WorkoutTable3.serverId + " = ? ", SelectionArgs.of(serverId));
    }

    @Override
    public ContentValues toContentValues(WorkoutEntity en) {
        return null;
    }

    @Override
    protected Buildable<WorkoutEntity> buildEntity(AliasedCursor c) {
        return null;
    }

    @Override
    public boolean isSoftDeletable() {
        return true;
    }
}
