/*
 * Reads one screen slot of a workout together with the history reps logged for it and each rep's
 * timer. workout_screens rows are left-joined to the workout's logs and their history reps, joined
 * to screens, and left-joined to rep_timers by rep server id. readWorkoutScreenTimer builds a
 * Trainer from the ws alias, then attaches the screen and the history rep, plus a rep timer when
 * one was joined. queryTimersForLog strings the WHERE fragments together, and their order has to
 * match its argument list.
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

public class WorkoutScreenTimerTable extends EntityTable<Trainer> {

    /**
     * Every fragment after this one starts with AND so they can be concatenated in order.
     */
    private static final String WHERE_WORKOUT_SERVER_ID = "ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = ?";
    private static final String WHERE_SCREEN_SERVER_ID = " AND ws." + WorkoutScreenTable.SCREEN_SERVER_ID + " = ?";
    private static final String WHERE_ORDER_NUM = " AND ws." + WorkoutScreenTable.ORDER_NUM + " = ?";
    private static final String WHERE_LOG_ID = " AND wl." + WorkoutLogTable.serverId + " = ?";
    private static final String WHERE_REP_SET = " AND hs." + HistoryRepsTable.POSITION + " = ?";
    /**
     * Compares two columns and binds no argument, so it takes no slot in the argument list.
     */
    private static final String WHERE_REP_SCREEN = " AND hs." + HistoryRepsTable.SCREEN_SERVER_ID + " = s." + ScreenTable.serverId;
    private static final String ORDER_BY_REP = "hs." + HistoryRepsTable.SET_NUM;

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readWorkoutScreenTimer(cursor);
    }

    protected WorkoutScreenTimerTable() {
        // logs and reps are left-joined here, but queryTimersForLog filters on wl and hs columns.
        // Its rows therefore always carry both.
        super("workout_screens ws" +
                        " LEFT JOIN workout_logs wl" +
                        " ON ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = wl." + WorkoutLogTable.workoutServerId +
                        " LEFT JOIN history_reps hs" +
                        " ON wl." + WorkoutLogTable.serverId + " = hs." + HistoryRepsTable.WORKOUT_LOG_SERVER_ID +
                        " JOIN screens s" +
                        " ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID +
                        " LEFT JOIN rep_timers rt" +
                        " ON rt." + RepTimerTable.historyRepServerId + " = hs." + HistoryRepsTable.SERVER_ID,
                "ws",
                new HashMap<String, ColumnDef[]>() {{
                    put("ws", WorkoutScreenTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("wl", WorkoutLogTable.columns);
                    put("hs", HistoryRepsTable.ALL_COLUMNS);
                    put("rt", RepTimerTable.columns);
                }});
    }

    protected Trainer.Builder readWorkoutScreenTimer(AliasedCursor c) {
        Trainer.Builder builder = Tables.workoutScreenTable.readWorkoutScreen(new AliasedCursor(c.getWrappedCursor(), "ws"));
        Exercise.ExerciseBuilder screenBuilder =
                Tables.screenTable.readScreen(new AliasedCursor(c.getWrappedCursor(), "s"));
        ExerciseGroup.Builder historyRepBuilder =
                Tables.historyRepsTable.readRow(new AliasedCursor(c.getWrappedCursor(), "hs"));
        AliasedCursor cv = new AliasedCursor(c.getWrappedCursor(), "rt");
        // The rep timer is only attached when the left join found a row.
        if (!cv.isColumnNull(RepTimerTable.historyRepServerId)) {
            historyRepBuilder.setRepTimer(Tables.repTimerTable.readRepTimer(cv).build7());
        }
        builder.setAvatar(screenBuilder.build());
        builder.setHistoryRep(historyRepBuilder.build());

        return builder;
    }

    /**
     * orderNum is bound twice, for ws.order_num and for the rep position, so only reps whose
     * position equals the slot match. Example: (w, s, 3, log, 3) selects slot 3 of screen s and
     * that log's reps at position 3, sorted by set number.
     */
    public QueryInfo queryTimersForLog(String workoutServerId, String screenServerId, long orderNum, String logServerId) {
        String where = WHERE_WORKOUT_SERVER_ID +
                WHERE_SCREEN_SERVER_ID +
                WHERE_ORDER_NUM +
                WHERE_LOG_ID +
                WHERE_REP_SET +
                WHERE_REP_SCREEN +
                " AND hs." + HistoryRepsTable.MARK_DELETED + " = 0";
        return new QueryInfo(uri, projection, where,
                SelectionArgs.of(workoutServerId, screenServerId, orderNum, logServerId, orderNum), ORDER_BY_REP);
    }

    @Override
    public String getGroupBy() {
        // The same slot can appear in several ws rows, one per suggested set. Grouping by the
        // rep's server id keeps one row per rep.
        return "hs." + HistoryRepsTable.SERVER_ID;
    }

    @Override
    public ContentValues toContentValues(Trainer workoutScreenTimerLog) {
        return null;
    }
}
