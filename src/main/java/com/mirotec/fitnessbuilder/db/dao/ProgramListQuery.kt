/*
 * Builds the read query for the program list, with one row per broadcast program. Each program is
 * joined through its workouts, workout screens and screens to both images and to the user's
 * undeleted workout logs. query starts from a fixed base selection and adds the product condition.
 * applyFilters then adds optional text, equipment and time conditions from a SearchFilter, each as
 * one more clause on the same QueryInfo.QueryBuilder, so all of them combine with AND. buildEntity
 * turns one grouped row into a program that holds a single workout, screen and pair of images.
 */
package com.mirotec.fitnessbuilder.db.dao

import android.content.ContentValues
import com.mirotec.fitnessbuilder.db.core.AliasedCursor
import com.mirotec.fitnessbuilder.db.core.QueryInfo
import com.mirotec.fitnessbuilder.model.Buildable
import com.mirotec.fitnessbuilder.model.Exercise
import com.mirotec.fitnessbuilder.model.LogEntry
import com.mirotec.fitnessbuilder.model.SearchFilter
import java.util.Locale

/**
 * Rows are grouped by program, so the aggregates are per-program values. For a program whose
 * workouts have daily index 0, 2 and 5, the MAX is 5 and the distinct count is 3. A workout with
 * no screen that passes the base selection drops out of the inner joins and is not counted.
 */
internal class ProgramListQuery : EntityTable<LogEntry>(
    "broadcast_programs p " +
            "JOIN workouts w ON w.${WorkoutTable3.programDeviceId} = p.${BroadcastProgramDao.deviceIdColumn} " +
            "JOIN workout_screens ws ON ws.${WorkoutScreenTable.WORKOUT_SERVER_ID} = w.${WorkoutTable3.serverId} " +
            "JOIN screens s ON s.${ScreenTable.serverId} = ws.${WorkoutScreenTable.SCREEN_SERVER_ID} " +
            "LEFT JOIN images mi ON mi.${ImagesTable.DEVICE_ID} = s.${ScreenTable.maleImageDeviceId} " +
            "LEFT JOIN images fi ON fi.${ImagesTable.DEVICE_ID} = s.${ScreenTable.femaleImageDeviceId} " +
            "LEFT JOIN workout_logs wl ON wl.${WorkoutLogTable.workoutServerId} = w.${WorkoutTable3.serverId} AND wl.${WorkoutLogTable.markDeleted} = 0",
    "p",
    hashMapOf(
        "p" to BroadcastProgramDao.allColumns,
        "w" to WorkoutTable3.columns,
        "ws" to WorkoutScreenTable.COLUMNS,
        "s" to ScreenTable.allColumns,
        "mi" to ImagesTable.ALL_COLUMNS,
        "fi" to ImagesTable.ALL_COLUMNS
    ),
    "MAX(wl.${WorkoutLogTable.loggedAt}) AS w_${WorkoutTable3.calcLastWorkoutLogDate}",
    "wl.${WorkoutLogTable.rating} AS w_${WorkoutTable3.calcRatingWorkout}",
    "MAX(w.${WorkoutTable3.broadcastDailyIndex}) AS p_${BroadcastProgramDao.calcLastWorkoutOffsetColumn}",
    "COUNT(DISTINCT w.${WorkoutTable3.serverId}) AS p_${BroadcastProgramDao.calcWorkoutsCountColumn}",
    "MIN(w.${WorkoutTable3.broadcastDailyIndex})"
) {

    /**
     * Reads every alias from the same cursor row and nests the results: both images go into the
     * screen, the screen becomes the workout screen's avatar, that workout screen is the workout's
     * only exercise, and the workout is the program's only entry.
     */
    override fun buildEntity(cursor: AliasedCursor): Buildable<LogEntry> {
        val builder = Tables.broadcastProgramDao.readBroadcastProgram(AliasedCursor(cursor.wrappedCursor, "p"))
        val workoutBuilder = Tables.workoutTable.readWorkout(AliasedCursor(cursor.wrappedCursor, "w"))
        val trainerBuilder = Tables.workoutScreenTable.readWorkoutScreen(AliasedCursor(cursor.wrappedCursor, "ws"))
        val exerciseBuilder = Tables.screenTable.readScreen(AliasedCursor(cursor.wrappedCursor, "s"))
        val maleImageBuilder = Tables.imageTable.readRow(AliasedCursor(cursor.wrappedCursor, "mi"))
        val femaleImageBuilder = Tables.imageTable.readRow(AliasedCursor(cursor.wrappedCursor, "fi"))
        exerciseBuilder.setMaleImage(maleImageBuilder.create())
        exerciseBuilder.setFemaleImage(femaleImageBuilder.create())
        trainerBuilder.setAvatar(exerciseBuilder.build())
        workoutBuilder.setExercises(listOf(trainerBuilder.create()))
        builder.setEntries(listOf(workoutBuilder.create()))
        return builder
    }

    /**
     * withProduct keeps programs with a positive product id; otherwise it keeps those whose
     * product id is 0. Results are sorted newest first by the program's updated time.
     */
    fun query(workoutFilter: SearchFilter, withProduct: Boolean): QueryInfo {
        val builder = QueryInfo.QueryBuilder(baseSelection)
        builder.append(" AND p.${BroadcastProgramDao.productDeviceIdColumn} ${if (withProduct) " > 0" else " = 0"}")
        applyFilters(builder, workoutFilter)
        return builder.build(uri, projection, "p.${BroadcastProgramDao.updatedAt} DESC")
    }

    /**
     * Each of the three steps checks its own condition, so a filter that has criteria may still
     * add none, some or all of the clauses.
     */
    private fun applyFilters(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        if (filter.hasCriteria()) {
            applySearchText(builder, filter)
            applyExclusions(builder, filter)
            applyDayRange(builder, filter)
        }
    }

    private fun applySearchText(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        if (filter.hasQuery()) {
            // The same pattern is bound three times, once for each LIKE in searchClause: the
            // program name, its description and the names of its workouts.
            val pattern = "%${filter.buildSearchPattern()}%"
            builder.append(
                searchClause,
                pattern, pattern, pattern
            )
        }
    }

    private fun applyExclusions(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        // The ids are written into the SQL text by String.format, not bound as arguments. Worked
        // case: a workout whose exercise screens have equipment '', NULL and an id outside the
        // list sums to 1. The subquery then finds it and the whole program is dropped. If every
        // workout sums to 0, the program stays.
        if (filter.isStrict) {
            // Keeps only programs whose exercises need no equipment outside this fixed id list
            val wherePart = String.format(
                exerciseExclusionClause,
                "'180023g0000i5v3p4htg00000k','13099355040000'"
            )
            builder.append(wherePart)
        }

        if (filter.hasMuscles()) {
            // Keeps only programs whose exercises need no equipment outside the filter's list
            val wherePart = String.format(
                exerciseExclusionClause,
                Tables.equipmentDao.joinServerIds(filter.muscles)
            )
            builder.append(wherePart)
        }
    }

    private fun applyDayRange(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        // A missing bound falls back to the Int extreme, so only the given side limits. With min
        // 10 and no max, the shortest workout's estimated time must be at least 10 and the longest
        // at most 2147483647.
        if (filter.hasMinTier() || filter.hasMaxTier()) {
            val min = if (filter.hasMinTier()) filter.minTier else Int.MIN_VALUE
            val max = if (filter.hasMaxTier()) filter.maxTier else Int.MAX_VALUE
            // Locale.ENGLISH keeps the %d numbers in ASCII digits whatever the device locale.
            val wherePart = String.format(
                Locale.ENGLISH,
                dayRangeClause,
                min, max
            )
            builder.append(wherePart)
        }
    }

    /**
     * Gives one output row per program; the non-aggregated columns of the joined tables come from
     * one row of each group.
     */
    override fun getGroupBy(): String {
        return "p.${BroadcastProgramDao.deviceIdColumn}"
    }

    /**
     * Returns null, so this query gives no values for writing a LogEntry.
     */
    override fun toContentValues(program: LogEntry): ContentValues? {
        return null
    }

    companion object {
        // Base selection: non-deleted programs and workouts, non-instruction screens not hidden on mobile
        private val baseSelection = "p.${BroadcastProgramDao.markDeletedColumn} = 0 " +
                "AND w.${WorkoutTable3.markDeleted} = 0 " +
                "AND s.${ScreenTable.isInstruction} = 0 " +
                "AND s.${ScreenTable.hiddenOnMobile} = 0"

        // Search clause for name, description and workout titles
        private val searchClause = " AND EXISTS(" +
                "SELECT * FROM broadcast_programs p2 " +
                "JOIN workouts w2 ON w2.${WorkoutTable3.programDeviceId} = p2.${BroadcastProgramDao.deviceIdColumn} " +
                "WHERE p2.${BroadcastProgramDao.deviceIdColumn} = p.${BroadcastProgramDao.deviceIdColumn} " +
                "AND (" +
                "p2.${BroadcastProgramDao.nameColumn} LIKE ? " +
                "OR p2.${BroadcastProgramDao.descriptionColumn} LIKE ? " +
                "OR w2.${WorkoutTable3.name} LIKE ?" +
                "))"

        // Exclusion clause using subquery to find programs with unsuitable exercises
        private val exerciseExclusionClause = " AND NOT EXISTS(" +
                "SELECT DISTINCT p3.${BroadcastProgramDao.deviceIdColumn} " +
                "FROM broadcast_programs p3 " +
                "JOIN workouts w3 ON w3.${WorkoutTable3.programDeviceId} = p3.${BroadcastProgramDao.deviceIdColumn} " +
                "JOIN workout_screens ws3 ON ws3.${WorkoutScreenTable.WORKOUT_SERVER_ID} = w3.${WorkoutTable3.serverId} " +
                "JOIN screens s3 ON s3.${ScreenTable.serverId} = ws3.${WorkoutScreenTable.SCREEN_SERVER_ID} " +
                "WHERE s3.${ScreenTable.screenType} = ${Exercise.MediaType.EXERCISE.value} " +
                "AND p3.${BroadcastProgramDao.deviceIdColumn} = p.${BroadcastProgramDao.deviceIdColumn} " +
                "GROUP BY w3.${WorkoutTable3.serverId} " +
                "HAVING SUM(" +
                "CASE WHEN(" +
                "s3.${ScreenTable.firstEquipmentServerId} IN ('',%1${'$'}s) " +
                "OR s3.${ScreenTable.firstEquipmentServerId} IS NULL" +
                ") THEN 0 ELSE 1 END" +
                ") != 0" +
                ")"

        // Minimal and maximal day limit for workout in program
        private val dayRangeClause = " AND EXISTS(" +
                "SELECT * FROM broadcast_programs p4 " +
                "JOIN workouts w4 ON w4.${WorkoutTable3.programDeviceId} = p4.${BroadcastProgramDao.deviceIdColumn} " +
                "WHERE p4.${BroadcastProgramDao.deviceIdColumn} = p.${BroadcastProgramDao.deviceIdColumn} " +
                "GROUP BY p4.${BroadcastProgramDao.deviceIdColumn} " +
                "HAVING MIN(w4.${WorkoutTable3.estimatedTime}) >= %1${'$'}d " +
                "AND MAX(w4.${WorkoutTable3.estimatedTime}) <= %2${'$'}d" +
                ")"
    }
}
