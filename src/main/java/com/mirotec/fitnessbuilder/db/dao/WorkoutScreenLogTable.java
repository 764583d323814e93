/*
 * Lists a workout log's screens together with the reps recorded against them. workout_screens rows
 * are joined to logs of the same workout, left-joined to that log's history reps, and joined to
 * screens. readWorkoutScreenLog builds a Trainer from the ws columns, then attaches the screen as
 * avatar and the history rep row. Each part is read from the shared cursor under its own alias.
 * queryByLogId selects one log by local id and orders by screen order, then set number.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Trainer;

import java.util.HashMap;

public class WorkoutScreenLogTable extends EntityTable<Trainer> {

    @Override
    protected Buildable buildEntity(AliasedCursor c) {
        return readWorkoutScreenLog(c);
    }

    protected WorkoutScreenLogTable() {
        // The rep conditions sit in the inner join to screens. A row therefore survives only when
        // a history rep matched whose position equals the slot's order_num, whose screen id equals
        // the screen's, and whose mark_deleted is 0 or null.
        super("workout_screens ws" +
                        " JOIN workout_logs wl" +
                        " ON ws." + WorkoutScreenTable.WORKOUT_SERVER_ID +
                        " = wl." + WorkoutLogTable.workoutServerId +
                        " LEFT JOIN history_reps hr" +
                        " ON wl." + WorkoutLogTable.serverId + " = hr." + HistoryRepsTable.WORKOUT_LOG_SERVER_ID +
                        " JOIN screens s" +
                        " ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID +
                        " AND (hr." + HistoryRepsTable.MARK_DELETED + " = 0 OR hr." + HistoryRepsTable.MARK_DELETED + " is null)" +
                        " AND ws." + WorkoutScreenTable.ORDER_NUM
                        + " = hr." + HistoryRepsTable.POSITION
                        + " AND hr." + HistoryRepsTable.SCREEN_SERVER_ID + " = s." + ScreenTable.serverId,
                "ws",
                new HashMap<String, ColumnDef[]>() {{
                    put("ws", WorkoutScreenTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("wl", WorkoutLogTable.columns);
                    put("hr", HistoryRepsTable.ALL_COLUMNS);
                }});
    }

    public QueryInfo queryByLogId(long logId) {
        String where = "wl." + WorkoutLogTable.ID + " = ?";
        // Within one screen slot, reps come back in set number order.
        return new QueryInfo(uri, projection, where, SelectionArgs.of(logId),
                "ws." + WorkoutScreenTable.ORDER_NUM + ", hr." + HistoryRepsTable.SET_NUM);
    }

    protected Trainer.Builder readWorkoutScreenLog(AliasedCursor c) {
        // ws, s and hr are all read from the same underlying cursor; only the alias prefix
        // differs.
        Trainer.Builder builder = Tables.workoutScreenTable.readWorkoutScreen(new AliasedCursor(c.getWrappedCursor(), "ws"));

        Exercise.ExerciseBuilder screenBuilder =
                Tables.screenTable.readScreen(new AliasedCursor(c.getWrappedCursor(), "s"));

        ExerciseGroup.Builder historyRepBuilder =
                Tables.historyRepsTable.readRow(new AliasedCursor(c.getWrappedCursor(), "hr"));

        builder.setAvatar(screenBuilder.build());
        builder.setHistoryRep(historyRepBuilder.build());

        return builder;
    }

    @Override
    public String getGroupBy() {
        // A screen with three suggested sets has three ws rows with the same order_num, and each
        // joins the same reps. Grouping by the rep's server id collapses those copies to one row
        // per rep.
        return "hr." + HistoryRepsTable.SERVER_ID;
    }

    @Override
    public ContentValues toContentValues(Trainer c) {
        return null;
    }
}
