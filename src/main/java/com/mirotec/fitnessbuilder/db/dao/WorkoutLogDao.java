/*
 * Reads workout logs from a wide LEFT JOIN of the logs table with their workout, program, product,
 * screens, images and client, and turns each joined row into a nested WorkoutLog. The constructor
 * registers the join text, an alias-to-columns map and two extra computed columns; buildWorkoutLog
 * then reads one builder per alias from the same cursor and nests them from the images upward.
 * Every query method shares BASE_WHERE and the inherited uri and projection, and getGroupBy folds
 * the rows that the screens join produces back into one row per log server id. The query methods
 * differ mainly in the client, running and deleted filters, and in their ordering.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutSession;
import com.mirotec.fitnessbuilder.util.DateUtils;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkoutLogDao extends EntityTable<WorkoutLog> {

    // Products together with the number of programs that belong to each of them
    private static final String PRODUCT_JOIN_SQL =
            "SELECT COUNT(pr." + ProgramTable.deviceId + ") as " + ProductTable.calcProgramsCount + ", p.* " +
            "FROM products p JOIN programs pr on pr." + ProgramTable.productDeviceId +
            " = p." + ProductTable.deviceId + " GROUP BY p." + ProductTable.deviceId;
    /**
     * These columns come from the left-joined screens table; a log whose workout has no screen row
     * has NULL there, NULL = 0 is not true, and so every query built on BASE_WHERE drops such
     * logs.
     */
    private static final String BASE_WHERE = ScreenTable.isInstruction + " = 0 AND s." + ScreenTable.hiddenOnMobile + " = 0";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return buildWorkoutLog(cursor);
    }

    protected WorkoutLogDao() {
        // Each alias in this join text must match a key of the column map below and a prefix read
        // in buildWorkoutLog. The two extra projected expressions rename computed columns into
        // those prefixes: the latest log's rating becomes w_ plus calcRatingWorkout, so it is read
        // along with the "w" columns.
        super("workout_logs wl " +
                "LEFT JOIN workouts w ON wl." + WorkoutLogTable.workoutServerId + " = w." + WorkoutTable3.serverId + " " +
                "LEFT JOIN (" + WorkoutTable.latestLogSql + ") completed_wl ON w." + WorkoutTable3.serverId +
                " = completed_wl." + WorkoutLogTable.workoutServerId + " " +
                "LEFT JOIN programs pr ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId + " " +
                "LEFT JOIN images pri ON pri." + ImagesTable.DEVICE_ID + " = pr." + ProgramTable.splashImageDeviceId + " " +
                "LEFT JOIN (" + PRODUCT_JOIN_SQL + ") p ON p." + ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId + " " +
                "LEFT JOIN images pi ON pi." + ImagesTable.DEVICE_ID + " = p." + ProductTable.iconImageDeviceId + " " +
                "LEFT JOIN workout_screens ws ON w." + WorkoutTable3.serverId + " = ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " " +
                "LEFT JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID + " " +
                "LEFT JOIN images mi ON mi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.maleImageDeviceId + " " +
                "LEFT JOIN images fi ON fi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.femaleImageDeviceId + " " +
                "LEFT JOIN clients cl ON cl." + ClientTable.serverId + " = wl." + WorkoutLogTable.clientId, "wl",
                new HashMap<String, ColumnDef[]>() {{
                    // Four aliases (pri, pi, mi, fi) share the images column set, because the
                    // images table is joined four times for different owners.
                    put("wl", WorkoutLogTable.columns);
                    put("w", WorkoutTable3.columns);
                    put("pr", ProgramTable.columns);
                    // Program splash image.
                    put("pri", ImagesTable.ALL_COLUMNS);
                    put("p", ProductTable.columns);
                    put("pi", ImagesTable.ALL_COLUMNS);
                    put("ws", WorkoutScreenTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("mi", ImagesTable.ALL_COLUMNS);
                    put("fi", ImagesTable.ALL_COLUMNS);
                    put("cl", ClientTable.allColumns);
                }}, "p." + ProductTable.calcProgramsCount + " AS p_" + ProductTable.calcProgramsCount,
                "completed_wl." + WorkoutLogTable.rating + " AS w_" + WorkoutTable3.calcRatingWorkout);
    }

    /**
     * Wraps the same underlying cursor once per alias, so all the reads come from the current row.
     * The builders are then nested from the bottom up: images into product and program, product
     * into program, program into workout, screen images into the screen, and the screen into the
     * workout screen.
     */
    protected WorkoutLog.Builder buildWorkoutLog(AliasedCursor cursor) {
        WorkoutLog.Builder workoutLogBuilder = Tables.workoutLogTable.buildFromCursor(new AliasedCursor(cursor.getWrappedCursor(), "wl"));
        WorkoutEntity.WorkoutBuilder workoutBuilder = Tables.workoutTable.readWorkout(new AliasedCursor(cursor.getWrappedCursor(), "w"));
        WorkoutSession.Builder sessionBuilder = Tables.programTable.readProgram(new AliasedCursor(cursor.getWrappedCursor(), "pr"));
        Session.SessionBuilder sessionImageBuilder = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "pri"));
        Plan.PlanBuilder planBuilder = Tables.productTable.readProduct(new AliasedCursor(cursor.getWrappedCursor(), "p"));
        Session.SessionBuilder media = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "pi"));
        Trainer.Builder trainerBuilder = Tables.workoutScreenTable.readWorkoutScreen(new AliasedCursor(cursor.getWrappedCursor(), "ws"));
        Exercise.ExerciseBuilder gymGearBuilder = Tables.screenTable.readScreen(new AliasedCursor(cursor.getWrappedCursor(), "s"));
        Session.SessionBuilder male = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "mi"));
        Session.SessionBuilder female = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "fi"));
        Client.WorkoutBuilder clientBuilder = Tables.clientTable.readClient(new AliasedCursor(cursor.getWrappedCursor(), "cl"));
        // Each child is created before its parent is built, because the parent receives the
        // finished child rather than its builder.
        planBuilder.setIconImage(media.create());
        sessionBuilder.setProduct(planBuilder.create()).setSplashImage(sessionImageBuilder.create());
        workoutBuilder.setProgram(sessionBuilder.build2());
        gymGearBuilder.setMaleImage(male.create());
        gymGearBuilder.setFemaleImage(female.create());
        trainerBuilder.setAvatar(gymGearBuilder.build());
        // The exercises list holds exactly one entry, made from the single screen row in the
        // current cursor row.
        workoutBuilder.setExercises(new ArrayList<Trainer>() {{
            add(trainerBuilder.create());
        }});
        workoutLogBuilder.setWorkout(workoutBuilder.build());
        workoutLogBuilder.setClient(clientBuilder.build());
        return workoutLogBuilder;
    }

    /**
     * The screens join yields one row per screen of a workout; grouping on the log server id
     * collapses these into one result row per log.
     */
    @Override
    public String getGroupBy() {
        return "wl." + WorkoutLogTable.serverId;
    }

    public QueryInfo queryScheduled() {
        // A log counts if a scheduled event of its client covers it, or if the workout belongs to the client
        String availableTodayWhere =
                " EXISTS(SELECT * FROM schedule_events ev " +
                "WHERE ev." + ScheduleEventTable.clientId + " = wl." + WorkoutLogTable.clientId + " AND " +
                "ev." + ScheduleEventTable.markDeleted + " = 0  AND ev." + ScheduleEventTable.date + " <= wl." + WorkoutLogTable.loggedAt +
                " AND COALESCE(ev." + ScheduleEventTable.workoutServerId + ", ev." + ScheduleEventTable.myWorkoutServerId + ") = wl." +
                WorkoutLogTable.workoutServerId + " )";
        String shadowPlanWhere = " w." + WorkoutTable3.clientId + " = wl." + WorkoutLogTable.clientId;
        String condition = " AND ( " + availableTodayWhere + " OR " + shadowPlanWhere + ")";
        // Besides the schedule or ownership condition, a log must be non-deleted, finished
        // (running = 0) and have a client whose row is not soft-deleted. Logs with no matching
        // client row have a NULL cl mark_deleted and are dropped. Results are newest first.
        return new QueryInfo(uri, projection,
                BASE_WHERE + " AND wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." + WorkoutLogTable.clientId +
                " IS NOT NULL AND wl." + WorkoutLogTable.running + " = 0 AND cl." + ClientTable.markDeleted + " = 0 " +
                condition, null, "wl." + WorkoutLogTable.loggedAt + " DESC");
    }

    /**
     * Returns only logs still running (running = 1). A null or empty id selects unassigned logs
     * ordered by createdAt, while a real id binds one arg and orders by loggedAt, both ascending.
     */
    public QueryInfo queryByClientId(String id) {
        String commonConditions = BASE_WHERE +
                " AND wl." + WorkoutLogTable.markDeleted + " = 0" +
                " AND wl." + WorkoutLogTable.running + " = 1";
        if (TextUtils.isEmpty(id)) {
            return new QueryInfo(uri, projection, commonConditions + " AND wl." + WorkoutLogTable.clientId + " IS NULL ", null, "wl." + WorkoutLogTable.createdAt + " ASC");
        }
        return new QueryInfo(uri, projection, commonConditions + " AND wl." + WorkoutLogTable.clientId + " = ? ",
                SelectionArgs.of(id), "wl." + WorkoutLogTable.loggedAt + " ASC");
    }

    /**
     * The LIMIT is appended to the order string, so at most the five most recent finished,
     * unassigned logs come back.
     */
    public QueryInfo queryUnassigned() {
        return new QueryInfo(uri, projection,
                BASE_WHERE + " AND wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." + WorkoutLogTable.running + " = 0 AND " + "wl." + WorkoutLogTable.clientId + " IS NULL", null, "wl." + WorkoutLogTable.loggedAt + " DESC LIMIT 5");
    }

    /**
     * The null branch has no placeholder and passes null args; otherwise the one arg is the given
     * id. It returns finished, non-deleted logs, newest first.
     */
    public QueryInfo queryByProgramId(String clientId) {
        String where = BASE_WHERE + " AND wl." + WorkoutLogTable.clientId + (clientId == null ? " is null" : " = ?") +
                " AND wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." + WorkoutLogTable.running + " = 0";
        return new QueryInfo(uri, projection, where, clientId != null ? SelectionArgs.of(clientId) : null, "wl." + WorkoutLogTable.loggedAt + " DESC");
    }

    /**
     * The args follow the placeholder order, workoutId first and then the client id, and the
     * client id is left out when the null branch drops its ?. Only running logs match.
     */
    public QueryInfo queryByWorkoutIdAndOwner(long workoutId, String clientId) {
        String where = BASE_WHERE + " AND w." + WorkoutTable3.ID + " = ? AND wl." +
                WorkoutLogTable.clientId + (clientId == null ? " is null" : " = ?") + " AND wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." +
                WorkoutLogTable.running + " = 1";
        return new QueryInfo(uri, projection,
                where, clientId != null ? SelectionArgs.of(workoutId, clientId) : SelectionArgs.of(workoutId), "wl." + WorkoutLogTable.loggedAt + " DESC");
    }

    /**
     * client.serverId is bound as the client id. The day bounds are inlined as literals.
     */
    public QueryInfo queryByClientAndDateRange(Client client, @NonNull LocalDateTime date) {
        String baseWhere = BASE_WHERE + " AND wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." + WorkoutLogTable.running + " = 0 ";
        QueryInfo.QueryBuilder builder = new QueryInfo.QueryBuilder(baseWhere);
        // Both bounds are computed from the same date, giving a half-open window on loggedAt for
        // that day.
        long startOfDayMillis = DateUtils.startOfDayMillis(date);
        long startOfTomorrowMillis = DateUtils.startOfTomorrowMillis(date);
        if (client == null) {
            builder.append(" AND wl." + WorkoutLogTable.clientId + " IS NULL");
        } else {
            builder.append(" AND wl." + WorkoutLogTable.clientId + " = ?", client.serverId);
        }
        // The lower bound is inclusive and the upper bound exclusive, so a log at exactly the next
        // midnight matches only the next day.
        builder.append(" AND wl." + WorkoutLogTable.loggedAt + " >= " + startOfDayMillis +
                " AND wl." + WorkoutLogTable.loggedAt + " < " + startOfTomorrowMillis);
        // Newest log of the day first.
        return builder.build(uri, projection, "wl." + WorkoutLogTable.loggedAt.toString() + " DESC");
    }

    @Override
    public String getDefaultOrder() {
        return "MIN(ws." + WorkoutScreenTable.ORDER_NUM + ") > -1";
    }

    /**
     * Only BASE_WHERE is added to the id match, so soft-deleted or running logs are still found,
     * but a log whose workout has no visible screen is not.
     */
    @Override
    public QueryInfo byIdQuery(long id) {
        String where = BASE_WHERE + " AND wl." + WorkoutLogTable.ID + " = ?";
        return new QueryInfo(uri, projection, where, SelectionArgs.of(id), null);
    }

    @Override
    public ContentValues toContentValues(WorkoutLog object) {
        return null;
    }

    /**
     * Every log with need_sync above 0, including deleted and running ones, oldest update first
     * because no direction is given.
     */
    public QueryInfo queryWithPositiveStatus() {
        return new QueryInfo(uri, projection,
                "wl." + WorkoutLogTable.needSync + " > 0", null, "wl." + WorkoutLogTable.updatedAt.toString());
    }
}
