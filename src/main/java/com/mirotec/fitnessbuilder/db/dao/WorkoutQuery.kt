package com.mirotec.fitnessbuilder.db.dao

import android.content.ContentValues
import com.mirotec.fitnessbuilder.db.core.AliasedCursor
import com.mirotec.fitnessbuilder.db.core.QueryInfo
import com.mirotec.fitnessbuilder.model.Buildable
import com.mirotec.fitnessbuilder.model.Workout2

/**
 * One row per workout, because results are grouped by w's server id. The joins to screens, images
 * and logs give several rows per workout, so the screen and image columns come from one row of
 * each group. The LEFT JOIN keeps workouts with no log, and their logged-at value is null.
 */
internal class WorkoutQuery : EntityTable<Workout2>(
    "workouts w " +
            "JOIN broadcast_programs p ON p.${ProgramColumns.deviceIdColumn} = w.${WorkoutColumns.programDeviceId} " +
            "JOIN workout_screens ws ON ws.${WorkoutScreenColumns.workoutServerId} = w.${WorkoutColumns.serverId} " +
            "JOIN screens s ON s.${ScreenColumns.serverId} = ws.${WorkoutScreenColumns.screenServerId} " +
            "LEFT JOIN images mi ON mi.${ImageColumns.deviceId} = s.${ScreenColumns.maleImageDeviceId} " +
            "LEFT JOIN images fi ON fi.${ImageColumns.deviceId} = s.${ScreenColumns.femaleImageDeviceId} " +
            "LEFT JOIN workout_logs wl ON wl.${WorkoutLogColumns.workoutServerId} = w.${WorkoutColumns.serverId}",
    "w" ,
    mapOf(
        "w" to WorkoutColumns.columns,
        "p" to ProgramColumns.allColumns,
        "ws" to WorkoutScreenColumns.columns,
        "s" to ScreenColumns.allColumns,
        "mi" to ImageColumns.allColumns,
        "fi" to ImageColumns.allColumns
    ),
    "MAX(wl.${WorkoutLogColumns.loggedAt}) AS w_${WorkoutColumns.loggedAt}",
    "wl.${WorkoutLogColumns.rating} AS w_${WorkoutColumns.rating}"
) {

    /**
     * Builders nest from the inside out. The images go into the s builder, that goes into ws as
     * the avatar, ws becomes a one-item exercise list, and p becomes the theme. Grouping leaves
     * one screen per row, so the list has one element.
     */
    override fun buildEntity(cursor: AliasedCursor): Buildable<Workout2> {
        val workoutBuilder = Contracts.workoutMapper.read(AliasedCursor(cursor.wrappedCursor, "w"))
        val logEntryBuilder = Contracts.logEntryMapper.read(AliasedCursor(cursor.wrappedCursor, "p"))
        val trainerBuilder = Contracts.trainerMapper.read(AliasedCursor(cursor.wrappedCursor, "ws"))
        val exerciseBuilder = Contracts.exerciseMapper.read(AliasedCursor(cursor.wrappedCursor, "s"))
        val maleImageBuilder = Contracts.sessionMapper.read(AliasedCursor(cursor.wrappedCursor, "mi"))
        val femaleImageBuilder = Contracts.sessionMapper.read(AliasedCursor(cursor.wrappedCursor, "fi"))
        exerciseBuilder.setMaleImage(maleImageBuilder.create())
        exerciseBuilder.setFemaleImage(femaleImageBuilder.create())
        trainerBuilder.setAvatar(exerciseBuilder.create())
        workoutBuilder.setExercises(listOf(trainerBuilder.create()))
        workoutBuilder.setTheme(logEntryBuilder.create())
        return workoutBuilder
    }


    /**
     * programId is bound as an argument. Rows are ordered by daily index, then by position within
     * the day.
     */
    fun getByProgramId(programId: Long): QueryInfo {
        val builder = QueryInfo.QueryBuilder(baseSelection)
        builder.append(" AND w.${WorkoutColumns.programDeviceId} = ?", programId)
        return builder.build(contentUri, projection, "w.${WorkoutColumns.dailyIndex}, w.${WorkoutColumns.position}")
    }


    override fun getGroupBy(): String {
        return "w.${WorkoutColumns.serverId}"
    }

    override fun toContentValues(workout: Workout2): ContentValues? {
        return null
    }


    companion object {
        /**
         * Leaves out soft-deleted programs and workouts. Later clauses start with " AND ", so this
         * must stay a complete condition on its own.
         */
        private val baseSelection = "p.${ProgramColumns.markDeletedColumn} = 0 AND w.${WorkoutColumns.markDeleted} = 0"
    }
}
