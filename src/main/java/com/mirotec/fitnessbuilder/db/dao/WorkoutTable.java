/*
 * Reads workouts through one wide join and builds SQL selections for workout and product search.
 * The constructor joins each workout to its program, product with a program count, images,
 * sections, goals, locations, latest log and favourite. buildFromCursor reads each aliased column
 * group from the same cursor row and nests the results into one WorkoutEntity builder.
 * buildFilterSql and its append helpers turn a SearchFilter into AND-prefixed fragments: the
 * product form is used when multipleProducts is true, and the workout form otherwise. getGroupBy
 * supplies the grouping for rows that the one-to-many joins repeat.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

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
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.util.HashMap;
import java.util.Locale;

public class WorkoutTable extends EntityTable<WorkoutEntity> {
    /**
     * Derived table joined as p: one row per product, holding its program count as
     * calcProgramsCount plus all product columns. Its inner join drops products with no programs,
     * so a workout whose product has none gets NULL p columns.
     */
    public static final String productSelectSql = "SELECT COUNT(pr." + ProgramTable.deviceId + ")"
            + " as " + ProductTable.calcProgramsCount
            + ", p.* FROM products p"
            + " JOIN programs pr on pr." + ProgramTable.productDeviceId + " = p." + ProductTable.deviceId
            + " GROUP BY p." + ProductTable.deviceId;
    /**
     * Per-product time span over system workouts. The inner query takes each program's shortest
     * and longest estimated time; the outer query takes the largest minimum as the from-time and
     * the smallest maximum as the to-time. Example: programs spanning 10 to 30 and 20 to 40 give a
     * from-time of 20 and a to-time of 30.
     */
    public static final String productTimeSql = "SELECT pr_time." + ProgramTable.productDeviceId + " AS " + ProductTable.deviceId + ", MAX(pr_time.pr_min)" +
            " AS " + ProductTable.calcProductFromTime + ", MIN(pr_time.pr_max) " +
            " AS " + ProductTable.calcProductToTime + " FROM  (SELECT pr." + ProgramTable.productDeviceId + ", w." + WorkoutTable3.programDeviceId + ", " +
            "MIN(w." + WorkoutTable3.estimatedTime + ") AS pr_min," +
            "  MAX(w." + WorkoutTable3.estimatedTime + ") AS pr_max FROM workouts w " +
            " INNER JOIN programs pr ON pr." + ProgramTable.deviceId +
            " = w." + WorkoutTable3.programDeviceId + " WHERE w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.SYSTEM + " " +
            "GROUP BY w." + WorkoutTable3.programDeviceId + "  ORDER BY  pr." + ProgramTable.productDeviceId + " ) pr_time  " +
            "GROUP BY pr_time." + ProgramTable.productDeviceId;
    /**
     * Two %d slots, minimum then maximum; the query this is appended to must expose the
     * productTimeSql result under the alias product_time.
     */
    public static final String productTimeRangeClause = " AND product_time." + ProductTable.calcProductFromTime + " >= %d " +
            " AND product_time." + ProductTable.calcProductToTime + " <= %d ";
    /**
     * Workout-level counterpart of the product exclusion: %1$s takes quoted server ids, and a
     * workout is removed when any of its exercise screens has a non-empty, non-NULL
     * first-equipment id outside that list.
     */
    public static final String excludeExerciseWorkoutsClause = " AND w." + WorkoutTable3.deviceId + " NOT IN("
            + "SELECT DISTINCT w." + WorkoutTable3.deviceId
            + " FROM workouts w"
            + " JOIN workout_screens ws ON ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + " = w." + WorkoutTable3.serverId
            + " JOIN screens s ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID
            + " WHERE s." + ScreenTable.screenType + " = " + Exercise.MediaType.EXERCISE.value
            + " GROUP BY w." + WorkoutTable3.deviceId
            + " HAVING SUM(CASE WHEN(s." + ScreenTable.firstEquipmentServerId + " IN ('',%1$s)"
            + " OR s." + ScreenTable.firstEquipmentServerId + " IS NULL) THEN 0 ELSE 1 END)"
            + " != 0" + ")";
    /**
     * Appended inside keywordSearchClause as a second EXISTS. It is true when the outer product
     * has a screen whose equipment name matches argument 6; the first equipment's name wins over
     * the second through COALESCE. The %6$S conversion upper-cases that argument, so a value %bar%
     * is written as %BAR%.
     */
    private static final String equipmentMatchClause = " OR EXISTS " +
            "(SELECT DISTINCT p2." + ProductTable.deviceId +
            " AS product_id, COALESCE(eq1." + EquipmentDao.NAME + ", eq2." + EquipmentDao.NAME + ") AS equipment_name" +
            " FROM screens s " +
            " INNER JOIN workout_screens ws ON ws." + WorkoutScreenTable.SCREEN_SERVER_ID + " = s." + ScreenTable.serverId +
            " INNER JOIN workouts w ON w." + WorkoutTable3.serverId + " = ws." + WorkoutScreenTable.WORKOUT_SERVER_ID +
            "  INNER JOIN programs pr ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId +
            " INNER JOIN products p2 ON p2." + ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId +
            "  LEFT JOIN equipments eq1 ON eq1." + EquipmentDao.SERVER_ID + " = s." + ScreenTable.firstEquipmentServerId +
            " LEFT JOIN equipments eq2 ON eq2." + EquipmentDao.SERVER_ID + " = s." + ScreenTable.secondEquipmentServerId +
            "  WHERE (s." + ScreenTable.firstEquipmentServerId + " IS NOT NULL OR s." + ScreenTable.secondEquipmentServerId + " IS NOT NULL) " +
            " AND p2." + ProductTable.deviceId + " = p." + ProductTable.deviceId + " AND equipment_name LIKE '%6$S' " +
            " ORDER BY p2." + ProductTable.deviceId + ") ";
    /**
     * Product-level keyword test with six positional slots: product name, program name, product
     * keywords, location name, goal name, then the equipment name used by equipmentMatchClause.
     * Both EXISTS tests are correlated to the outer alias p, so a row passes when its product
     * matches through any one of them.
     */
    public static final String keywordSearchClause = " AND ( EXISTS(SELECT * FROM " +
            "products p2 " +
            "INNER JOIN programs pr2 ON pr2." + ProgramTable.productDeviceId + " = p2." + ProductTable.deviceId +
            " JOIN product_goals pg2 ON pg2." + ProductGoalTable.productDeviceId + " = p2." + ProductTable.deviceId +
            " LEFT JOIN goals g2 ON g2." + GoalDao.DEVICE_ID + " = pg2." + ProductGoalTable.goalDeviceId +
            " LEFT JOIN product_locations pl2 ON pl2." + ProductLocationTable.productDeviceId + " = p2." + ProductTable.deviceId +
            " LEFT JOIN locations l2 ON l2." + LocationTable.deviceIdColumn + " = pl2." + ProductLocationTable.locationDeviceId +
            " WHERE p2." + ProductTable.deviceId + " = p." + ProductTable.deviceId +
            " AND (p2." + ProductTable.name + " LIKE '%1$s' " +
            " OR pr2." + ProgramTable.name + " LIKE '%2$s' " +
            " OR p2." + ProductTable.keywords + " LIKE '%3$s' " +
            " OR l2." + LocationTable.nameColumn + " LIKE '%4$s' " +
            " OR g2." + GoalDao.NAME + " LIKE '%5$s' ) ) " + WorkoutTable.equipmentMatchClause + ")";
    /**
     * Has no leading AND, so it must open the selection; the other clauses appended after it begin
     * with AND.
     */
    public static final String notHiddenClause = "w." + WorkoutTable3.markDeleted + " = 0";
    /**
     * Compares the workout access level, not a time, against the %d that buildFilterQuery fills
     * with the user's effective access level id.
     */
    public static final String maxDurationClause = " AND w." + WorkoutTable3.deviceAccessLevel + " <= %d ";
    public static final String systemWorkoutClause = " AND w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.SYSTEM;
    /**
     * Derived table wl: one row per workout server id over logs that are neither deleted nor
     * running, with the latest loggedAt and a rating given the names the projection reads.
     */
    public static final String latestLogSql = "SELECT MAX(wl." + WorkoutLogTable.loggedAt + ") as " + WorkoutTable3.calcLastWorkoutLogDate +
            ", wl." + WorkoutLogTable.rating + " as " + WorkoutTable3.calcRatingWorkout + ", wl.* FROM workout_logs wl" +
            " WHERE wl." + WorkoutLogTable.markDeleted + " = 0 AND wl." + WorkoutLogTable.running + " = 0 GROUP BY wl." + WorkoutLogTable.workoutServerId;
    /**
     * Matches a non-deleted favourite by workout type. System workouts match the WORKOUT type by
     * non-zero entity device id; user workouts match MY_WORKOUT by server id; broadcast workouts
     * match BROADCAST_WORKOUT by server id. The != 0 and NOT NULL checks stop unset ids from
     * matching.
     */
    private static final String favoriteJoinCondition = "f." + FavoriteDao.MARK_DELETED + " = 0 " +
            "AND ((w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.SYSTEM +
            " AND f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.WORKOUT.value +
            " AND f." + FavoriteDao.ENTITY_DEVICE_ID + " != 0" +
            " AND f." + FavoriteDao.ENTITY_DEVICE_ID + " = w." + WorkoutTable3.deviceId +
            ") OR (w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.USER +
            " AND f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.MY_WORKOUT.value +
            " AND f." + FavoriteDao.ENTITY_SERVER_ID + " NOT NULL" +
            " AND f." + FavoriteDao.ENTITY_SERVER_ID + " = w." + WorkoutTable3.serverId +
            ") OR (w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.BROADCAST +
            " AND f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.BROADCAST_WORKOUT.value +
            " AND f." + FavoriteDao.ENTITY_SERVER_ID + " NOT NULL" +
            " AND f." + FavoriteDao.ENTITY_SERVER_ID + " = w." + WorkoutTable3.serverId + "))";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return this.buildFromCursor(cursor);
    }

    protected WorkoutTable() {
        // The program join carries the SYSTEM condition, so user and broadcast workouts get NULL
        // program, product, image, goal and location columns. The goal, location and section joins
        // can produce several rows for one workout.
        super("workouts w LEFT JOIN programs pr" +
                        " ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId +
                        " AND w." + WorkoutTable3.workoutType + " = " + WorkoutEntity.WorkoutType.SYSTEM +
                        " LEFT JOIN images" +
                        " pri ON pri." + ImagesTable.DEVICE_ID + " = pr." + ProgramTable.splashImageDeviceId +
                        " LEFT JOIN (" + WorkoutTable.productSelectSql + ") p"
                        + " ON p." + ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId +
                        " LEFT JOIN images" +
                        " pi ON pi." + ImagesTable.DEVICE_ID + " = p." + ProductTable.iconImageDeviceId +
                        " LEFT JOIN section_workouts" +
                        " sw ON sw." + SectionWorkoutDao.WORKOUT_SERVER_ID + " = w." + WorkoutTable3.serverId +
                        " LEFT JOIN sections" +
                        " s ON s." + SectionDao.ID2 + " = sw." + SectionWorkoutDao.SECTION_ID +
                        " LEFT JOIN product_goals" +
                        " pg ON pg." + ProductGoalTable.productDeviceId + " = p." + ProductTable.deviceId +
                        " LEFT JOIN goals" +
                        " g ON g." + GoalDao.DEVICE_ID + " = pg." + ProductGoalTable.goalDeviceId +
                        " LEFT JOIN product_locations" +
                        " pl ON pl." + ProductLocationTable.productDeviceId + " = p." + ProductTable.deviceId +
                        " LEFT JOIN locations" +
                        " l ON l." + LocationTable.deviceIdColumn + " = pl." + ProductLocationTable.locationDeviceId +
                        " LEFT JOIN (" + WorkoutTable.latestLogSql + ")" +
                        " wl ON w." + WorkoutTable3.serverId + " = wl." + WorkoutLogTable.workoutServerId +
                        " LEFT JOIN favorites" +
                        " f ON " + WorkoutTable.favoriteJoinCondition,
                "w", new HashMap<String, ColumnDef[]>() {
                    {
                        // Maps each alias to its column list. s, sw, g, l and wl have no entry
                        // here and are joined only for conditions. The program count and the two
                        // computed wl values are passed as the extra expressions after the map.
                        this.put("w", WorkoutTable3.columns);
                        this.put("pr", ProgramTable.columns);
                        this.put("pri", ImagesTable.ALL_COLUMNS);
                        this.put("p", ProductTable.columns);
                        this.put("pi", ImagesTable.ALL_COLUMNS);
                        this.put("pg", ProductGoalTable.columns);
                        this.put("f", FavoriteDao.COLUMNS);
                    }
                }, "p." + ProductTable.calcProgramsCount + " AS p_" + ProductTable.calcProgramsCount,
                WorkoutTable3.calcLastWorkoutLogDate + " AS w_" + WorkoutTable3.calcLastWorkoutLogDate,
                WorkoutTable3.calcRatingWorkout + " AS w_" + WorkoutTable3.calcRatingWorkout
        );
    }

    protected WorkoutEntity.WorkoutBuilder buildFromCursor(AliasedCursor aliasedCursor) {
        // Every reader wraps the same underlying cursor under a different alias, so all groups
        // come from the current row.
        WorkoutEntity.WorkoutBuilder builder = Tables.workoutTable.readWorkout(new AliasedCursor(aliasedCursor.getWrappedCursor(), "w"));
        WorkoutSession.Builder programBuilder = Tables.programTable.readProgram(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pr"));
        Session.SessionBuilder programVideoBuilder = Tables.imageTable.readRow(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pri"));
        Plan.PlanBuilder productBuilder = Tables.productTable.readProduct(new AliasedCursor(aliasedCursor.getWrappedCursor(), "p"));
        Session.SessionBuilder productVideoBuilder = Tables.imageTable.readRow(new AliasedCursor(aliasedCursor.getWrappedCursor(), "pi"));
        Favorite.FavoriteBuilder favoriteBuilder = Tables.favoriteDao.readEntity(new AliasedCursor(aliasedCursor.getWrappedCursor(), "f"));
        // The splash image is set before the first build2, so both programs built below carry it.
        programBuilder.setSplashImage(programVideoBuilder.create());
        productBuilder.setProgram(programBuilder.build2())
                .setIconImage(productVideoBuilder.create());
        // The product already holds the program built before this call; the second build2 below is
        // the one that includes the product, so building the workout's program any earlier would
        // leave it without one.
        programBuilder.setProduct(productBuilder.create());
        builder.setProgram(programBuilder.build2());
        builder.setFavorite(favoriteBuilder.create());

        return builder;
    }

    /**
     * Lists a product's workouts in program order, then in workout order within each program; the
     * id is a bound parameter.
     */
    public QueryInfo queryByProductId(long productId) {
        return new QueryInfo(
                this.uri,
                this.projection,
                "p." + ProductTable.deviceId + " = ? ",
                SelectionArgs.of(productId),
                "pr." + ProgramTable.orderNum + ", w." + WorkoutTable3.orderNum
        );
    }

    /**
     * The value is compared with the product server id column and passed as a bound parameter.
     */
    public QueryInfo queryByProductDeviceId(String productDeviceId) {
        return new QueryInfo(
                this.uri,
                this.projection,
                "p." + ProductTable.serverId + " = ? ",
                SelectionArgs.of(productDeviceId),
                "pr." + ProgramTable.orderNum + ", w." + WorkoutTable3.orderNum
        );
    }

    public QueryInfo queryByProductAfter(String serverId, org.joda.time.LocalDateTime startDate) {
        // A null start date becomes 0, so every log with a non-negative loggedAt counts; otherwise
        // toDate converts the date to epoch milliseconds in the default time zone.
        long startDateLong = 0;
        if (startDate != null) {
            startDateLong = startDate.toDate().getTime();
        }
        // Finds the product's latest non-deleted log that has no client id and was logged at or
        // after the start. It returns that workout's device id plus 1 when the log is not running,
        // or plus 0 when it is. Example: a finished log on workout 42 yields 43, and a running one
        // yields 42.
        String maxIdSql = " SELECT w." + WorkoutTable3.deviceId + " + "
                + "CASE WHEN wl." + WorkoutLogTable.running + " THEN 0 ELSE 1 END FROM "
                + "workouts w "
                + " INNER JOIN programs pr ON pr." + ProgramTable.deviceId + " = w." + WorkoutTable3.programDeviceId
                + " INNER JOIN products p ON p." + ProductTable.deviceId + " = pr." + ProgramTable.productDeviceId
                + " INNER JOIN workout_logs wl ON wl." + WorkoutLogTable.workoutServerId
                + " = w." + WorkoutTable3.serverId
                + " WHERE wl." + WorkoutLogTable.markDeleted + " = 0"
                + " AND wl." + WorkoutLogTable.clientId + " IS NULL AND p." + ProductTable.serverId + " = ?"
                + " AND wl." + WorkoutLogTable.loggedAt + " >= " + startDateLong
                + " ORDER BY wl." + WorkoutLogTable.loggedAt + " DESC LIMIT 1 ";
        // Keeps the product's workouts from that id upward; if no log qualifies, the subquery is
        // NULL and the comparison matches no row.
        String selection = "p." + ProductTable.serverId + " = ? AND w." + WorkoutTable3.deviceId + " >= (" + maxIdSql + ")";
        // The server id is bound twice, first for the outer ? and then for the one inside the
        // subquery, matching the placeholder order.
        return new QueryInfo(
                this.uri,
                this.projection,
                selection,
                SelectionArgs.of(serverId, serverId),
                "pr." + ProgramTable.orderNum + " ASC, w." + WorkoutTable3.orderNum + " ASC"
        );
    }

    public QueryInfo buildFilterQuery(User currentUser, long sectionId, SearchFilter filter) {
        // currentUser must be non-null: its effective access level caps the workout access level,
        // and its limited-access flag chooses the ordering.
        StringBuilder selection = new StringBuilder(WorkoutTable.notHiddenClause);
        selection.append(String.format(Locale.ENGLISH, WorkoutTable.maxDurationClause, currentUser.getEffectiveAccessLevel().id));
        selection.append(WorkoutTable.systemWorkoutClause);
        if (sectionId > 0) {
            // The section id is a long, inlined as a number; a workout matches when its section is
            // the given one or a direct child of it.
            selection.append(" AND (s." + SectionDao.ID2 + " = " + sectionId + " OR s." + SectionDao.PARENT_SECTION_ID + " = " + sectionId + ") ");
        }
        if (filter != null && filter.hasCriteria()) {
            // buildFilterSql returns null when there are no criteria. This guard stops "null" from
            // being appended as text.
            selection.append(buildFilterSql(filter, false));
        }

        // Requires a program id, then excludes the program ids that
        // productSearchTable.buildProgramIdsQuery returns for the same section and filter,
        // inserted as the NOT IN list.
        selection.append(" AND w.").append(WorkoutTable3.programDeviceId).append(" > 0 ");
        String excludeIds = Tables.productSearchTable.buildProgramIdsQuery(sectionId, filter);
        selection.append(String.format(" AND w." + WorkoutTable3.programDeviceId + " NOT IN (%s) ", excludeIds));
        // The default order is product name, program order, then workout order; users with limited
        // access get the workout access level as the first key, e.g. w.<access>, p.<name>,
        // pr.<order>, w.<order>.
        String orderBy = "p." + ProductTable.name + ", pr." + ProgramTable.orderNum + ", w." + WorkoutTable3.orderNum;
        if (currentUser.hasLimitedAccess()) {
            orderBy = String.format("w." + WorkoutTable3.deviceAccessLevel + ", %s", orderBy);
        }
        return new QueryInfo(uri, projection, selection.toString(), null, orderBy);
    }

    public String buildFilterSql(SearchFilter filter, boolean multipleProducts) {
        // Returns null rather than an empty string when there are no criteria, so callers must
        // check before appending.
        if (filter == null || !filter.hasCriteria()) {
            return null;
        }
        StringBuilder selection = new StringBuilder();
        // Each helper appends fragments that begin with AND, so the result must follow an existing
        // condition; the final clause keeps only rows that joined a program.
        appendLengthFilter(selection, filter, multipleProducts);
        appendGoalFilter(selection, filter, multipleProducts);
        appendExerciseFilters(selection, filter, multipleProducts);
        appendKeywordFilter(selection, filter, multipleProducts);
        selection.append(" AND pr." + ProgramTable.deviceId + " IS NOT NULL ");
        return selection.toString();
    }

    private void appendKeywordFilter(StringBuilder selection,
                                     SearchFilter filter, boolean multipleProducts) {
        if (filter.hasQuery()) {
            String term = filter.getQuery();
            if (term != null) {
                // The term is inlined into quoted SQL literals, so its quotes are doubled
                term = term.replace("'", "''");
            }
            if (multipleProducts) {
                // In product form, a one-character query is a prefix match on product name only
                // (for example a gives a%), and the other five slots get empty patterns, which
                // match only empty values.
                if (filter.isSingleCharQuery()) {
                    String prefix = term + "%";
                    selection.append(String.format(keywordSearchClause, prefix, "", "", "", "", ""));
                } else {
                    // Longer queries put %term% into all six slots.
                    String value = '%' + term + '%';
                    selection.append(String.format(keywordSearchClause, value, value, value, value, value, value));
                }
            } else { // workouts
                // In workout form, a one-character query matches the workout name anywhere. Longer
                // ones also test the description, sender name, sender profile path, program name,
                // product name and goal name.
                if (filter.isSingleCharQuery()) {
                    selection.append(" AND w.").append(WorkoutTable3.name).append(" LIKE '%").append(term).append("%' ");
                } else {
                    selection.append(" AND (w.").append(WorkoutTable3.name).append(" LIKE '%").append(term).append("%' ")
                            .append(" OR w.").append(WorkoutTable3.description).append(" LIKE '%").append(term).append("%' ")
                            .append(" OR w.").append(WorkoutTable3.senderFullName).append(" LIKE '%").append(term).append("%' ")
                            .append(" OR w.").append(WorkoutTable3.senderProfilePath).append(" LIKE '%").append(term).append("%' ")
                            .append(" OR pr.").append(ProgramTable.name).append(" LIKE '%").append(term).append("%' ")
                            .append(" OR p.").append(ProductTable.name).append(" LIKE '%").append(term).append("%' ")
                            .append(" OR g.").append(GoalDao.NAME).append(" LIKE '%").append(term).append("%') ");
                }
            }
        }
    }

    public void appendExerciseFilters(StringBuilder selection, SearchFilter filter, boolean multipleProducts) {
        // Strict mode inlines a fixed pair of quoted server ids as the only allowed
        // first-equipment values.
        if (filter.isStrict()) {
            String serverIds = String.format("'%s','%s'", "180023g0000i5v3p4htg00000k", "13099355040000");
            if (multipleProducts) {
                selection.append(String.format(ProductFilter.excludeExerciseOnlyProductsClause, serverIds));
            } else {
                selection.append(String.format(WorkoutTable.excludeExerciseWorkoutsClause, serverIds));
            }
        }
        // Muscle ids use the same exclusion templates: in product form appendNotInClause skips an
        // empty list, while the workout form joins the ids directly. Strict and muscle clauses can
        // both be added to one selection.
        if (filter.hasMuscles()) {
            if (multipleProducts) {
                Tables.productFilter.appendNotInClause(selection, filter.getMuscles());
            } else {
                String serverIds = Tables.equipmentDao.joinServerIds(filter.getMuscles());
                selection.append(String.format(WorkoutTable.excludeExerciseWorkoutsClause, serverIds));
            }
        }
    }

    public void appendGoalFilter(StringBuilder selection, SearchFilter filter, boolean multipleProducts) {
        // A product must be linked to every selected goal. The IN test keeps rows joined to one of
        // them, and the count equals the list size only when all are linked. Example: with goals 3
        // and 7 selected, a product linked to 3, 7 and 9 counts 2 and passes, while one linked
        // only to 3 counts 1 and fails.
        if (filter.hasEquipment()) {
            selection.append(String.format(" AND pg." + ProductGoalTable.goalDeviceId + " IN (%s)", Tables.goalDao.joinDeviceIds(filter.getEquipment())));
            selection.append(String.format(Locale.ENGLISH,
                    " AND (SELECT COUNT(*) from product_goals pg2" +
                            " WHERE pg2." + ProductGoalTable.productDeviceId + " = " + "p." + ProductTable.deviceId +
                            " AND pg2." + ProductGoalTable.goalDeviceId + " IN(%s)) = %d ",
                    Tables.goalDao.joinDeviceIds(filter.getEquipment()), filter.getEquipment().size()));
        }
    }


    public void appendLengthFilter(StringBuilder selection, SearchFilter filter, boolean multipleProducts) {
        if (multipleProducts) {
            // The product form fills a missing bound with Integer.MIN_VALUE or Integer.MAX_VALUE
            // so one template covers every case; e.g. only a maximum of 30 gives from >=
            // -2147483648 and to <= 30.
            if (filter.hasMinTier() || filter.hasMaxTier()) {
                selection.append(String.format(Locale.ENGLISH, WorkoutTable.productTimeRangeClause,
                        filter.hasMinTier() ? filter.getMinTier() : Integer.MIN_VALUE,
                        filter.hasMaxTier() ? filter.getMaxTier() : Integer.MAX_VALUE));
            }
        } else {
            // The workout form tests each workout's estimated time directly and adds only the
            // bounds that are present.
            if (filter.hasMinTier()) {
                selection.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable3.estimatedTime + " >= %d", filter.getMinTier()));
            }
            if (filter.hasMaxTier()) {
                selection.append(String.format(Locale.ENGLISH, " AND w." + WorkoutTable3.estimatedTime + " <= %d", filter.getMaxTier()));
            }
        }
    }

    /**
     * Matches the ID column of alias w, passed as a bound parameter.
     */
    public QueryInfo queryByWorkoutId(long workoutId) {
        return new QueryInfo(
                this.uri,
                this.projection,
                "w." + WorkoutTable3.ID + " = ?",
                SelectionArgs.of(workoutId),
                null
        );
    }

    public QueryInfo queryByWorkoutDeviceId(String workoutServerId) {
        // Looks up a non-deleted workout by its server id.
        return new QueryInfo(
                this.uri,
                this.projection,
                "w. " + WorkoutTable3.markDeleted + " = 0 AND w." + WorkoutTable3.serverId + " = ?",
                SelectionArgs.of(workoutServerId),
                null
        );
    }

    @Override
    public ContentValues toContentValues(WorkoutEntity workout) {
        return null;
    }

    @Override
    public String getGroupBy() {
        // Groups by workout device id, which collapses the repeated rows that the goal, location
        // and section joins create for one workout.
        return "w." + WorkoutTable3.deviceId;
    }

}
