/*
 * Builds queries over workouts joined with their clients, favorites, latest logs, schedule events,
 * programs, products, screens, equipment and images, and turns each result row into a
 * WorkoutEntity graph. The constructor fixes one FROM clause, maps each alias to its columns and
 * adds computed columns. Every query method reuses that uri and projection and changes only the
 * selection, arguments and order. Search filters become extra AND clauses through buildFilterSql
 * and its append helpers. getGroupBy folds the joined rows to one per workout server id, and
 * readWorkout assembles the nested objects from each row.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WorkoutDao extends EntityTable<WorkoutEntity> {

    /**
     * Shared conditions for a user's own workouts: no client, not deleted, USER type, and the
     * joined screen s neither an instruction nor hidden on mobile. A workout with no screen row
     * drops out, since a null s column compared with 0 is not true.
     */
    private static final String baseWhere = "w." + WorkoutTable3.clientId + " IS NULL AND w." + WorkoutTable3.markDeleted + " = 0 AND s." + ScreenTable.isInstruction + " = 0 AND w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.USER + " AND s." + ScreenTable.hiddenOnMobile + " = 0";
    /**
     * The unassigned and assigned variants split on the sender user id: unassigned when it is
     * null, assigned when it is set.
     */
    private static final String unassignedWhere = baseWhere + " AND w." + WorkoutTable3.senderUserId + " IS NULL";
    private static final String assignedWhere = baseWhere + " AND w." + WorkoutTable3.senderUserId + " NOT NULL";
    /**
     * The ? is bound to a client's server id; shared workouts are left out.
     */
    private static final String clientWhere = "w." + WorkoutTable3.clientId + " = ? AND w." + WorkoutTable3.shared + " = 0 AND  w." + WorkoutTable3.markDeleted + " = 0 AND s." + ScreenTable.isInstruction + " = 0 AND w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.USER + " AND s." + ScreenTable.hiddenOnMobile + " = 0";
    /**
     * Matches any workout that has a client and requires the joined client row c not to be
     * deleted; searchClients appends the name test.
     */
    private static final String clientSearchWhere = "w." + WorkoutTable3.clientId + " not null AND w." + WorkoutTable3.shared + " = 0 AND  w." + WorkoutTable3.markDeleted + " = 0 AND s." + ScreenTable.isInstruction + " = 0 AND w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.USER + " AND s." + ScreenTable.hiddenOnMobile + " = 0 AND c." + ClientTable.markDeleted + " = 0";
    /**
     * Gives one row per workout server id from logs that are neither deleted nor running. In
     * SQLite, bare columns beside MAX take their values from the row holding the maximum, so the
     * rating and wl.* come from the latest log.
     */
    private static final String lastWorkoutLogSql =
            "SELECT MAX(wl." + WorkoutLogTable.loggedAt + ") as " + WorkoutTable3.calcLastWorkoutLogDate + ", wl." + WorkoutLogTable.rating + " as " + WorkoutTable3.calcRatingWorkout + ", wl.*" +
                    " FROM workout_logs wl" +
                    " WHERE wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." + WorkoutLogTable.running + " = 0" +
                    " GROUP BY wl." + WorkoutLogTable.workoutServerId;
    /**
     * The ? is bound to a client's server id; a favorite reaches w only through
     * favoriteJoinCondition.
     */
    private static final String favoriteWhere = "f." + FavoriteDao.CLIENT_ID + " = ? AND w." + WorkoutTable3.markDeleted + " = 0 AND s." + ScreenTable.isInstruction + " = 0 AND s." + ScreenTable.hiddenOnMobile + " = 0";
    /**
     * Keeps rows where no favorite joined, since a failed LEFT JOIN leaves the favorite's client
     * id null.
     */
    private static final String notFavoriteWhere = "f." + FavoriteDao.CLIENT_ID + " IS NULL AND w." + WorkoutTable3.markDeleted + " = 0 AND s." + ScreenTable.isInstruction + " = 0 AND s." + ScreenTable.hiddenOnMobile + " = 0";
    // Drops workouts with an exercise screen whose equipment is not in the list given as %1$s
    private static final String excludeExerciseFormat = " AND w." + WorkoutTable3.serverId + " NOT IN(" +
            "SELECT DISTINCT w." + WorkoutTable3.serverId + " FROM workouts w " +
            "JOIN workout_screens ws ON ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = w." + WorkoutTable3.serverId +
            " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID +
            " WHERE s." + ScreenTable.screenType + " = " + Exercise.MediaType.EXERCISE.value +
            " GROUP BY w." + WorkoutTable3.serverId + " HAVING SUM(CASE WHEN(s." + ScreenTable.firstEquipmentServerId + " IN ('',%1$s) OR s." + ScreenTable.firstEquipmentServerId + " IS NULL) THEN 0 ELSE 1 END) != 0" +
            ")";

    // Matches a favorite to a workout according to the workout's type
    private static final String favoriteJoinCondition =
            "f." + FavoriteDao.MARK_DELETED + " = 0 AND (" +
                    "(w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.SYSTEM + " AND f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.WORKOUT.value + " AND f." + FavoriteDao.ENTITY_DEVICE_ID + " != 0 AND f." + FavoriteDao.ENTITY_DEVICE_ID + " = w." + WorkoutTable3.deviceId + ") OR " +
                    "(w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.USER + " AND f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.MY_WORKOUT.value + " AND f." + FavoriteDao.ENTITY_SERVER_ID + " NOT NULL AND f." + FavoriteDao.ENTITY_SERVER_ID + " = w." + WorkoutTable3.serverId + ") OR " +
                    "(w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.BROADCAST + " AND f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.BROADCAST_WORKOUT.value + " AND f." + FavoriteDao.ENTITY_SERVER_ID + " NOT NULL AND f." + FavoriteDao.ENTITY_SERVER_ID + " = w." + WorkoutTable3.serverId + ")" +
                    ")";

    /**
     * Counts programs per product with an inner join, so a product without programs gives no row
     * here and its p columns come back null in the main query.
     */
    public static final String productCountQuery =
            "SELECT COUNT(pr." + ProgramTable.deviceId + ") as " + ProductTable.calcProgramsCount + ", p.*" +
                    " FROM products p " +
                    "JOIN programs pr on pr." + ProgramTable.productDeviceId + " = p." + ProductTable.deviceId +
                    " GROUP BY p." + ProductTable.deviceId;
    /**
     * Names the CASE result added in the constructor: the workout name for USER workouts,
     * otherwise the product name. queryUnfavoritedWorkouts orders by it.
     */
    public static final ColumnDef calcWorkoutName = ColumnDef.text("calc_workout_name");

    /**
     * ws and ws2 join the same workout screens, and s2 and eq2 hang off ws2. Search conditions on
     * s2 and eq2 can therefore match any screen of the workout, while s carries the screen that
     * readWorkout reads. The screen, favorite and event joins multiply the rows per workout, and
     * getGroupBy folds them back.
     */
    protected WorkoutDao() {
        super(
                "workouts w " +
                        " LEFT JOIN clients c ON c." + ClientTable.serverId + " = w." + WorkoutTable3.clientId +
                        " LEFT JOIN favorites f ON " + favoriteJoinCondition +
                        " LEFT JOIN (" + lastWorkoutLogSql + ") wl ON w." + WorkoutTable3.serverId + " = wl." + WorkoutLogTable.workoutServerId +
                        " LEFT JOIN schedule_events se ON COALESCE(se." + ScheduleEventTable.workoutServerId + "," + ScheduleEventTable.myWorkoutServerId + ") = w." + WorkoutTable3.serverId +
                        " LEFT JOIN programs pr ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId +
                        " LEFT JOIN (" + productCountQuery + ") p ON p." + ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId +
                        " LEFT JOIN images pri ON pri." + ImagesTable.DEVICE_ID + " = pr." + ProgramTable.splashImageDeviceId +
                        " LEFT JOIN images pi ON pi." + ImagesTable.DEVICE_ID + " = p." + ProductTable.iconImageDeviceId +
                        " LEFT JOIN workout_screens ws ON ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = w." + WorkoutTable3.serverId +
                        " LEFT JOIN workout_screens ws2 ON ws2." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = w." + WorkoutTable3.serverId +
                        " LEFT JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID +
                        " LEFT JOIN screens s2 ON s2." + ScreenTable.serverId + " = ws2." + WorkoutScreenTable.SCREEN_SERVER_ID +
                        " LEFT JOIN equipments eq2 ON s2." + ScreenTable.firstEquipmentServerId + " = eq2." + EquipmentDao.SERVER_ID +
                        " LEFT JOIN images mi ON mi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.maleImageDeviceId +
                        " LEFT JOIN images fi ON fi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.femaleImageDeviceId,
                "w",
                new HashMap<String, ColumnDef[]>() {{
                    // Aliases whose columns feed the projection. ws2, s2 and eq2 are not in this
                    // map and are used here only in WHERE clauses.
                    put("w", WorkoutTable3.columns);
                    put("ws", WorkoutScreenTable.COLUMNS);
                    put("s", ScreenTable.allColumns);
                    put("pr", ProgramTable.columns);
                    put("pri", ImagesTable.ALL_COLUMNS);
                    put("p", ProductTable.columns);
                    put("pi", ImagesTable.ALL_COLUMNS);
                    put("mi", ImagesTable.ALL_COLUMNS);
                    put("fi", ImagesTable.ALL_COLUMNS);
                    put("c", ClientTable.allColumns);
                    put("wl", WorkoutLogTable.columns);
                    put("f", FavoriteDao.COLUMNS);
                    put("se", ScheduleEventTable.columns);
                }},
                "p." + ProductTable.calcProgramsCount + " AS p_" + ProductTable.calcProgramsCount,
                WorkoutTable3.calcLastWorkoutLogDate + " AS w_" + WorkoutTable3.calcLastWorkoutLogDate,
                WorkoutTable3.calcRatingWorkout + " AS w_" + WorkoutTable3.calcRatingWorkout,
                "(CASE WHEN w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.USER + " THEN w." + WorkoutTable3.name + " ELSE p." + ProductTable.name + " END) AS " + calcWorkoutName);
    }

    protected WorkoutEntity.WorkoutBuilder readWorkout(AliasedCursor cursor) {
        // Each table is read through a new AliasedCursor over the same wrapped cursor, so one row
        // feeds every builder, each under its own alias prefix.
        final WorkoutEntity.WorkoutBuilder workout = Tables.workoutTable.readWorkout(new AliasedCursor(cursor.getWrappedCursor(), "w"));
        final Trainer.Builder exercise = Tables.workoutScreenTable.readWorkoutScreen(new AliasedCursor(cursor.getWrappedCursor(), "ws"));
        final Exercise.ExerciseBuilder setting = Tables.screenTable.readScreen(new AliasedCursor(cursor.getWrappedCursor(), "s"));
        final WorkoutSession.Builder program = Tables.programTable.readProgram(new AliasedCursor(cursor.getWrappedCursor(), "pr"));
        final Session.SessionBuilder programIcon = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "pri"));
        final Plan.PlanBuilder product = Tables.productTable.readProduct(new AliasedCursor(cursor.getWrappedCursor(), "p"));
        final Session.SessionBuilder productIcon = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "pi"));
        final Session.SessionBuilder maleImage = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "mi"));
        final Session.SessionBuilder femaleImage = Tables.imageTable.readRow(new AliasedCursor(cursor.getWrappedCursor(), "fi"));
        final Client.WorkoutBuilder coach = Tables.clientTable.readClient(new AliasedCursor(cursor.getWrappedCursor(), "c"));
        final Favorite.FavoriteBuilder owner = Tables.favoriteDao.readEntity(new AliasedCursor(cursor.getWrappedCursor(), "f"));
        // Children are created before their parents take them: the product icon goes into the
        // product, the product and splash image into the program, and the program into the
        // workout.
        product.setIconImage(productIcon.create());
        program.setProduct(product.create()).setSplashImage(programIcon.create());
        workout.setProgram(program.build2());
        // Both screen images are set before setting.build(), and that result becomes the workout
        // screen's avatar.
        setting.setMaleImage(maleImage.create());
        setting.setFemaleImage(femaleImage.create());
        exercise.setAvatar(setting.build());
        // Only the workout screen present on this row goes into the exercises list.
        workout.setExercises(new ArrayList<Trainer>() {{ add(exercise.create()); }});
        workout.setFavorite(owner.build());
        workout.setClient(coach.build());
        return workout;
    }

    @Override
    protected Buildable buildEntity(AliasedCursor aliasedCursor) {
        return readWorkout(aliasedCursor);
    }

    /**
     * With a null filter, or one without criteria, the base condition stands alone; results sort
     * by workout name.
     */
    public QueryInfo queryUnassignedWorkouts(SearchFilter filter) {
        final StringBuilder where = new StringBuilder(unassignedWhere);
        if (filter != null && filter.hasCriteria()) {
            where.append(buildFilterSql(filter));
        }
        return new QueryInfo(
                this.uri,
                this.projection,
                where.toString(),
                null,
                "w."+WorkoutTable3.name);
    }

    /**
     * Sorts newest day first. When createdAt holds integer milliseconds, dividing by 86400000
     * gives a whole day number, e.g. 172800000 becomes day 2. Ties fall back to the schedule event
     * date, then to the exact createdAt.
     */
    public QueryInfo queryRecentWorkouts(SearchFilter filter) {
        StringBuilder where = new StringBuilder(assignedWhere);
        if (filter != null && filter.hasCriteria()) {
            where.append(buildFilterSql(filter));
        }
        return new QueryInfo(
                this.uri,
                this.projection,
                where.toString(),
                null,
                "w."+WorkoutTable3.createdAt+"/(1000*60*60*24) DESC, se."+ScheduleEventTable.date+" DESC, w."+WorkoutTable3.createdAt+" DESC");
    }

    /**
     * Keeps assigned workouts created after the cutoff that have no non-deleted log later than
     * their creation time. The cutoff and the limit are written into the text as numbers, so no
     * selection args are needed. The limit is appended to the order text.
     */
    public QueryInfo queryNotRecentlyLogged(org.joda.time.DateTime notLoggedSince, int limit) {
        StringBuilder where = new StringBuilder(assignedWhere + " AND w."+WorkoutTable3.createdAt+" > "+String.valueOf(notLoggedSince.getMillis())
                + " AND NOT EXISTS (SELECT * FROM workout_logs wl WHERE wl."+WorkoutLogTable.workoutServerId+" = w."+WorkoutTable3.serverId
                +" AND wl."+ WorkoutLogTable.markDeleted+" = 0"
                +" AND wl."+ WorkoutLogTable.loggedAt+" > w."+WorkoutTable3.createdAt+" )");

        return new QueryInfo(
                this.uri,
                this.projection,
                where.toString(),
                null,
                "w."+WorkoutTable3.createdAt+" DESC LIMIT "+String.valueOf(limit));
    }

    /**
     * client.serverId fills the ? in clientWhere. buildFilterSql adds no placeholders of its own,
     * so this is the only argument.
     */
    public QueryInfo queryClientWorkouts(Client client, SearchFilter filter) {
        final StringBuilder where = new StringBuilder(clientWhere);
        if (filter != null && filter.hasCriteria()) {
            where.append(buildFilterSql(filter));
        }
        return new QueryInfo(
                this.uri,
                this.projection,
                where.toString(),
                SelectionArgs.of(client.serverId),
                "w."+WorkoutTable3.name);
    }

    /**
     * client.serverId fills the ? of favoriteWhere. The filter and the favorite server id test are
     * both AND-ed, so their order does not change the result.
     */
    public QueryInfo queryFavoriteWorkouts(Client client, SearchFilter filter) {
        final StringBuilder where = new StringBuilder(favoriteWhere);
        if (filter != null && filter.hasCriteria()) {
            where.append(buildFilterSql(filter));
        }
        where.append(" AND f." + FavoriteDao.SERVER_ID+ " NOT NULL");
        return new QueryInfo(
                this.uri,
                this.projection,
                where.toString(),
                SelectionArgs.of(client.serverId),
                "w."+WorkoutTable3.name);
    }

    /**
     * No argument is bound because notFavoriteWhere has no ?. Results are ordered by the
     * calcWorkoutName expression rather than a table column.
     */
    public QueryInfo queryUnfavoritedWorkouts(SearchFilter filter) {
        final StringBuilder where = new StringBuilder(notFavoriteWhere);
        if (filter != null && filter.hasCriteria()) {
            where.append(buildFilterSql(filter));
        }
        where.append(" AND f." + FavoriteDao.SERVER_ID+ " NOT NULL");
        return new QueryInfo(
                this.uri,
                this.projection,
                where.toString(),
                null,
                calcWorkoutName.toString());
    }

    /**
     * Splits the text on spaces, joins the parts with % and wraps the result in %, e.g. "ann lee"
     * becomes %ann%lee%. It is tested against first+last and last+first names joined without a
     * space, so either name order matches. Quotes are doubled because the pattern sits inside a
     * SQL literal; an empty or null namePart skips the name test.
     */
    public QueryInfo searchClients(String namePart) {
            final StringBuilder where = new StringBuilder(clientSearchWhere);
            if (!TextUtils.isEmpty(namePart)) {
                final String searchPattern = escapeQuotes("%" + Joiner.on("%").join(namePart.split(" ")) + "%");
                where.append(" AND (" +
                        "COALESCE(c." + ClientTable.firstName + ",'') || COALESCE(c." + ClientTable.lastName + ",'') LIKE '" + searchPattern +
                        "'  OR COALESCE(c." + ClientTable.lastName + ",'') || COALESCE(c." + ClientTable.firstName + ",'') LIKE '" + searchPattern +
                        "' ) ");
            }
            return new QueryInfo(
                    this.uri,
                    this.projection,
                    where.toString(),
                    null,
                    "c." + ClientTable.firstName
                            + " ASC, w." + WorkoutTable3.name);
    }

    /**
     * Matches any non-deleted workout with a screen of the given server id, whatever its type or
     * client; no order is given.
     */
    public QueryInfo queryByScreenId(String screenId) {
        return new QueryInfo(
                this.uri,
                this.projection,
                "w. " + WorkoutTable3.markDeleted + " = 0 AND s." + ScreenTable.serverId + " = ?" ,
                SelectionArgs.of(screenId), null);
    }

    /**
     * Every appended piece begins with AND, so the result can follow any existing selection, and
     * with no criteria set it is empty. The estimated time bounds are inclusive and written in as
     * numbers.
     */
    public String buildFilterSql(SearchFilter filter) {
        final StringBuilder whereClause = new StringBuilder();
        if (filter.hasMinTier()) {
            whereClause.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable3.estimatedTime + " >= %d", filter.getMinTier()));
        }
        if (filter.hasMaxTier()) {
            whereClause.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable3.estimatedTime + " <= %d", filter.getMaxTier()));
        }
        appendExcludeExerciseCondition(whereClause, filter);
        appendGoalCondition(whereClause, filter);
        appendSearchCondition(whereClause, filter);
        return whereClause.toString();
    }

    /**
     * A single-character query checks the workout name only. Longer ones also check description
     * and keywords, any screen's title or tip through s2, and equipment name through eq2.
     */
    private void appendSearchCondition(StringBuilder where, SearchFilter filter) {
        if (filter.hasQuery()) {
            final String keywords = escapeQuotes(filter.getQuery());
            if (filter.isSingleCharQuery()) {
                where.append(" AND w." + WorkoutTable3.name + " LIKE '%" + keywords + "%' ");
            } else {
                where.append(" AND (w." + WorkoutTable3.name + " LIKE '%" + keywords + "%' " +
                             " OR w." + WorkoutTable3.description + " LIKE '%" + keywords + "%' " +
                             " OR s2." + ScreenTable.title + " LIKE '%" + keywords + "%' " +
                             " OR s2." + ScreenTable.tip + " LIKE '%" + keywords + "%' " +
                             " OR eq2." + EquipmentDao.NAME + " LIKE '%" + keywords + "%' " +
                             " OR w." + WorkoutTable3.keywords + " LIKE '%" + keywords + "%') ");
            }
        }
    }

    // Doubles single quotes so the value can be placed inside a SQL string literal
    private static String escapeQuotes(String value) {
        // Null passes through as null; for example O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Each active option adds its own NOT IN clause from excludeExerciseFormat. A workout drops
     * out when any of its exercise screens has a first equipment id that is set, not empty and not
     * in the list. Strict mode uses a fixed list of two ids, and the ids from filter.getMuscles()
     * are joined by equipmentDao.joinServerIds. When both apply, a workout must pass both
     * exclusions.
     */
    public void appendExcludeExerciseCondition(StringBuilder where, SearchFilter filter) {
        if (filter.isStrict()) {
            String defaultEquipments = String.format("'%s','%s'", "180023g0000i5v3p4htg00000k", "13099355040000");
            where.append(String.format(excludeExerciseFormat, defaultEquipments));
        }
        if (filter.hasMuscles()) {
            final String equipmentIds = Tables.equipmentDao.joinServerIds(filter.getMuscles());
            where.append(String.format(excludeExerciseFormat, equipmentIds));
        }
    }

    /**
     * Counts the workout's goal rows whose goal id is in the chosen list and requires at least as
     * many as were chosen. With 3 chosen ids, a workout needs 3 matching rows, which with one row
     * per goal means it has all three.
     */
    public void appendGoalCondition(StringBuilder where, SearchFilter filter) {
        if (filter.hasEquipment()) {
            final String format = " AND (SELECT COUNT(*) from workout_goals wg" +
                    " WHERE wg." + WorkoutGoalDao.WORKOUT_SERVER_ID + " = w." + WorkoutTable3.serverId +
                    " AND wg." + WorkoutGoalDao.GOAL_DEVICE_ID + " IN(%s)) >= %d ";
            final String goalIds = Tables.goalDao.joinDeviceIds(filter.getEquipment());
            where.append(String.format(Locale.ENGLISH, format, goalIds, filter.getEquipment().size()));
        }
    }

    /**
     * The id is qualified with w so the workout's id is compared, not one from a joined table.
     */
    @Override
    public QueryInfo byIdQuery(long id) {
        return
                new QueryInfo(
                this.uri,
                this.projection,
                "w." + ID + " = ? ",
                SelectionArgs.of(id),
                null);
    }

    @Override
    public ContentValues toContentValues(WorkoutEntity workout) {
        return null;
    }

    @Override
    public String getDefaultOrder() {
        return "MIN(" +"ws."+ WorkoutScreenTable.ORDER_NUM+") > -1";
    }

    /**
     * Grouping by workout server id folds the rows multiplied by the screen, favorite and event
     * joins into one per workout.
     */
    @Override
    public String getGroupBy() {
        return "w."+WorkoutTable3.serverId;
    }
}
