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
 * One row per program. The joins give a row per workout, screen and log, so the workout count
 * needs COUNT(DISTINCT) on the server id. The last-workout offset is the highest daily index.
 * Screens are inner-joined, so a program with no screen passing the base selection is dropped.
 */
internal class ProgramListQuery : EntityTable<LogEntry>(
    "broadcast_programs p " +
            "JOIN workouts w ON w.${WorkoutColumns.programDeviceId} = p.${ProgramColumns.deviceIdColumn} " +
            "JOIN workout_screens ws ON ws.${WorkoutScreenColumns.workoutServerId} = w.${WorkoutColumns.serverId} " +
            "JOIN screens s ON s.${ScreenColumns.serverId} = ws.${WorkoutScreenColumns.screenServerId} " +
            "LEFT JOIN images mi ON mi.${ImageColumns.deviceId} = s.${ScreenColumns.maleImageDeviceId} " +
            "LEFT JOIN images fi ON fi.${ImageColumns.deviceId} = s.${ScreenColumns.femaleImageDeviceId} " +
            "LEFT JOIN workout_logs wl ON wl.${WorkoutLogColumns.workoutServerId} = w.${WorkoutColumns.serverId}",
    "p",
    mapOf(
        "p" to ProgramColumns.allColumns,
        "w" to WorkoutColumns.columns,
        "ws" to WorkoutScreenColumns.columns,
        "s" to ScreenColumns.allColumns,
        "mi" to ImageColumns.allColumns,
        "fi" to ImageColumns.allColumns
    ),
    "MAX(wl.${WorkoutLogColumns.loggedAt}) AS w_${WorkoutColumns.loggedAt}",
    "wl.${WorkoutLogColumns.rating} AS w_${WorkoutColumns.rating}",
    "MAX(w.${WorkoutColumns.dailyIndex}) AS p_${ProgramColumns.calcLastWorkoutOffsetColumn}",
    "COUNT(DISTINCT w.${WorkoutColumns.serverId}) AS p_${ProgramColumns.calcWorkoutsCountColumn}",
    "MIN(w.${WorkoutColumns.dailyIndex})"
) {

    /**
     * The w, ws, s and image columns hold one row of the program's group, so the entries list and
     * the exercises list each carry a single element.
     */
    override fun buildEntity(cursor: AliasedCursor): Buildable<LogEntry> {
        val builder = Contracts.logEntryMapper.read(AliasedCursor(cursor.wrappedCursor, "p"))
        val workoutBuilder = Contracts.workoutMapper.read(AliasedCursor(cursor.wrappedCursor, "w"))
        val trainerBuilder = Contracts.trainerMapper.read(AliasedCursor(cursor.wrappedCursor, "ws"))
        val exerciseBuilder = Contracts.exerciseMapper.read(AliasedCursor(cursor.wrappedCursor, "s"))
        val maleImageBuilder = Contracts.sessionMapper.read(AliasedCursor(cursor.wrappedCursor, "mi"))
        val femaleImageBuilder = Contracts.sessionMapper.read(AliasedCursor(cursor.wrappedCursor, "fi"))
        exerciseBuilder.setMaleImage(maleImageBuilder.create())
        exerciseBuilder.setFemaleImage(femaleImageBuilder.create())
        trainerBuilder.setAvatar(exerciseBuilder.create())
        workoutBuilder.setExercises(listOf(trainerBuilder.create()))
        builder.setEntries(listOf(workoutBuilder.create()))
        return builder
    }

    fun query(workoutFilter: SearchFilter, withProduct: Boolean): QueryInfo {
        val builder = QueryInfo.QueryBuilder(baseSelection)
        // withProduct picks programs with a product id above zero; otherwise only those with a
        // product id of exactly zero are kept.
        builder.append(" AND p.${ProgramColumns.productDeviceIdColumn} ${if (withProduct) " > 0" else " = 0"}")
        applyFilters(builder, workoutFilter)
        return builder.build(contentUri, projection, "p.${ProgramColumns.updatedAtColumn} DESC")
    }

    private fun applyFilters(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        // Nothing is added unless hasCriteria is set. Each filter appends its own " AND " clause,
        // so a program must meet every one that applies.
        if (filter.hasCriteria) {
            applySearchText(builder, filter)
            applyExclusions(builder, filter)
            applyDayRange(builder, filter)
        }
    }

    private fun applySearchText(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        if (filter.hasQuery) {
            // The % on both sides makes this a substring match. The same value is bound three
            // times, once per LIKE placeholder: name, description and workout title.
            val pattern = "%${filter.buildSearchPattern()}%"
            builder.append(
                searchClause,
                pattern, pattern, pattern
            )
        }
    }

    /**
     * The strict filter and the equipment filter can both apply. Each adds its own NOT EXISTS, so
     * a program must pass both lists.
     */
    private fun applyExclusions(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        if (filter.isStrict) {
            // Keeps only programs whose exercises need no equipment outside this fixed id list
            val wherePart = String.format(
                exerciseExclusionClause,
                "'180023g0000i5v3p4htg00000k','13099355040000'"
            )
            builder.append(wherePart)
        }

        if (filter.hasEquipment) {
            // Keeps only programs whose exercises need no equipment outside the filter's list
            val wherePart = String.format(
                exerciseExclusionClause,
                Contracts.equipmentSource.toSqlList(filter.muscles)
            )
            builder.append(wherePart)
        }
    }

    private fun applyDayRange(builder: QueryInfo.QueryBuilder, filter: SearchFilter) {
        if (filter.hasMinTier || filter.hasMaxTier) {
            // A missing bound becomes the Int extreme, so a one-sided range works. With only
            // minTier 3 the clause is MIN(dayIndex) >= 3 AND MAX(dayIndex) <= 2147483647.
            val min = if (filter.hasMinTier) filter.minTier else Int.MIN_VALUE
            val max = if (filter.hasMaxTier) filter.maxTier else Int.MAX_VALUE
            // Locale.ENGLISH keeps %d in ASCII digits. Some locales format numbers with other
            // digits, which SQL would not parse.
            val wherePart = String.format(
                Locale.ENGLISH,
                dayRangeClause,
                min, max
            )
            builder.append(wherePart)
        }
    }

    override fun getGroupBy(): String {
        return "p.${ProgramColumns.deviceIdColumn}"
    }

    override fun toContentValues(program: LogEntry): ContentValues? {
        return null
    }

    /**
     * The filters are correlated subqueries on the program id, not plain WHERE terms on w or s. A
     * match therefore keeps all of the program's rows in the outer group, so the count and max
     * values stay whole. In the exclusion clause, a workout is flagged when any exercise screen
     * has a first equipment id that is not empty, not null and not in the list. One flagged
     * workout drops the whole program. The day range needs every workout's day index to fall
     * within [min, max].
     */
    companion object {
        // Base selection: non-deleted programs and workouts, non-instruction screens not hidden on mobile
        private val baseSelection = "p.${ProgramColumns.markDeletedColumn} = 0 " +
                "AND w.${WorkoutColumns.markDeleted} = 0 " +
                "AND s.${ScreenColumns.isInstruction} = 0 " +
                "AND s.${ScreenColumns.hiddenOnMobile} = 0"

        // Search clause for name, description and workout titles
        private val searchClause = " AND EXISTS(" +
                "SELECT * FROM broadcast_programs p2 " +
                "JOIN workouts w2 ON w2.${WorkoutColumns.programDeviceId} = p2.${ProgramColumns.deviceIdColumn} " +
                "WHERE p2.${ProgramColumns.deviceIdColumn} = p.${ProgramColumns.deviceIdColumn} " +
                "AND (" +
                "p2.${ProgramColumns.nameColumn} LIKE ? " +
                "OR p2.${ProgramColumns.descriptionColumn} LIKE ? " +
                "OR w2.${WorkoutColumns.title} LIKE ?" +
                "))"

        // Exclusion clause using subquery to find programs with unsuitable exercises
        private val exerciseExclusionClause = " AND NOT EXISTS(" +
                "SELECT DISTINCT p3.${ProgramColumns.deviceIdColumn} " +
                "FROM broadcast_programs p3 " +
                "JOIN workouts w3 ON w3.${WorkoutColumns.programDeviceId} = p3.${ProgramColumns.deviceIdColumn} " +
                "JOIN workout_screens ws3 ON ws3.${WorkoutScreenColumns.workoutServerId} = w3.${WorkoutColumns.serverId} " +
                "JOIN screens s3 ON s3.${ScreenColumns.serverId} = ws3.${WorkoutScreenColumns.screenServerId} " +
                "WHERE s3.${ScreenColumns.screenType} = ${Exercise.MediaType2.EXERCISE.value} " +
                "AND p3.${ProgramColumns.deviceIdColumn} = p.${ProgramColumns.deviceIdColumn} " +
                "GROUP BY w3.${WorkoutColumns.serverId} " +
                "HAVING SUM(" +
                "CASE WHEN(" +
                "s3.${ScreenColumns.firstEquipmentServerId} IN ('',%1${'$'}s) " +
                "OR s3.${ScreenColumns.firstEquipmentServerId} IS NULL" +
                ") THEN 0 ELSE 1 END" +
                ") != 0" +
                ")"

        // Minimal and maximal day limit for workout in program
        private val dayRangeClause = " AND EXISTS(" +
                "SELECT * FROM broadcast_programs p4 " +
                "JOIN workouts w4 ON w4.${WorkoutColumns.programDeviceId} = p4.${ProgramColumns.deviceIdColumn} " +
                "WHERE p4.${ProgramColumns.deviceIdColumn} = p.${ProgramColumns.deviceIdColumn} " +
                "GROUP BY p4.${ProgramColumns.deviceIdColumn} " +
                "HAVING MIN(w4.${WorkoutColumns.dayIndex}) >= %1${'$'}d " +
                "AND MAX(w4.${WorkoutColumns.dayIndex}) <= %2${'$'}d" +
                ")"
    }
}
