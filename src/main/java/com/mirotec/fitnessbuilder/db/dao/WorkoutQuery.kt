/*
 * Loads the workouts of one broadcast program in schedule order. getByProgramId adds the program
 * id to the base selection and sorts by daily index, then by order number. buildEntity turns each
 * grouped row into a workout that holds its program, one workout screen and that screen with both
 * images.
 */
package com.mirotec.fitnessbuilder.db.dao

import android.content.ContentValues
import com.mirotec.fitnessbuilder.db.core.AliasedCursor
import com.mirotec.fitnessbuilder.db.core.QueryInfo
import com.mirotec.fitnessbuilder.model.Buildable
import com.mirotec.fitnessbuilder.model.WorkoutEntity

/**
 * One row per workout, because results are grouped by w's server id. The joins to screens, images
 * and logs give several rows per workout, so the screen and image columns come from one row of
 * each group. The LEFT JOIN keeps workouts with no log, and their logged-at value is null; logs
 * the user deleted are not joined.
 */
internal class WorkoutQuery : EntityTable<WorkoutEntity>(
    "workouts w " +
            "JOIN broadcast_programs p ON p.${BroadcastProgramDao.deviceIdColumn} = w.${WorkoutTable3.programDeviceId} " +
            "JOIN workout_screens ws ON ws.${WorkoutScreenTable.WORKOUT_SERVER_ID} = w.${WorkoutTable3.serverId} " +
            "JOIN screens s ON s.${ScreenTable.serverId} = ws.${WorkoutScreenTable.SCREEN_SERVER_ID} " +
            "LEFT JOIN images mi ON mi.${ImagesTable.DEVICE_ID} = s.${ScreenTable.maleImageDeviceId} " +
            "LEFT JOIN images fi ON fi.${ImagesTable.DEVICE_ID} = s.${ScreenTable.femaleImageDeviceId} " +
            "LEFT JOIN workout_logs wl ON wl.${WorkoutLogTable.workoutServerId} = w.${WorkoutTable3.serverId} AND wl.${WorkoutLogTable.markDeleted} = 0",
    "w" ,
    hashMapOf(
        "w" to WorkoutTable3.columns,
        "p" to BroadcastProgramDao.allColumns,
        "ws" to WorkoutScreenTable.COLUMNS,
        "s" to ScreenTable.allColumns,
        "mi" to ImagesTable.ALL_COLUMNS,
        "fi" to ImagesTable.ALL_COLUMNS
    ),
    "MAX(wl.${WorkoutLogTable.loggedAt}) AS w_${WorkoutTable3.calcLastWorkoutLogDate}",
    "wl.${WorkoutLogTable.rating} AS w_${WorkoutTable3.calcRatingWorkout}"
) {

    /**
     * Each builder reads its alias from the same cursor row. The screen, with its two images,
     * becomes the workout screen's avatar, that workout screen is the workout's only exercise, and
     * the program is attached as the workout's broadcast program.
     */
    override fun buildEntity(cursor: AliasedCursor): Buildable<WorkoutEntity> {
        val workoutBuilder = Tables.workoutTable.readWorkout(AliasedCursor(cursor.wrappedCursor, "w"))
        val logEntryBuilder = Tables.broadcastProgramDao.readBroadcastProgram(AliasedCursor(cursor.wrappedCursor, "p"))
        val trainerBuilder = Tables.workoutScreenTable.readWorkoutScreen(AliasedCursor(cursor.wrappedCursor, "ws"))
        val exerciseBuilder = Tables.screenTable.readScreen(AliasedCursor(cursor.wrappedCursor, "s"))
        val maleImageBuilder = Tables.imageTable.readRow(AliasedCursor(cursor.wrappedCursor, "mi"))
        val femaleImageBuilder = Tables.imageTable.readRow(AliasedCursor(cursor.wrappedCursor, "fi"))
        exerciseBuilder.setMaleImage(maleImageBuilder.create())
        exerciseBuilder.setFemaleImage(femaleImageBuilder.create())
        trainerBuilder.setAvatar(exerciseBuilder.build())
        workoutBuilder.setExercises(listOf(trainerBuilder.create()))
        workoutBuilder.setBroadcastProgram(logEntryBuilder.create())
        return workoutBuilder
    }


    fun getByProgramId(programId: Long): QueryInfo {
        val builder = QueryInfo.QueryBuilder(baseSelection)
        // The id is bound as an argument. Sorting uses daily index first, so two workouts on day 1
        // with order numbers 2 and 1 come out as 1, then 2.
        builder.append(" AND w.${WorkoutTable3.programDeviceId} = ?", programId)
        return builder.build(uri, projection, "w.${WorkoutTable3.broadcastDailyIndex}, w.${WorkoutTable3.orderNum}")
    }


    override fun getGroupBy(): String {
        return "w.${WorkoutTable3.serverId}"
    }

    /**
     * Returns null, so this query gives no values for writing a WorkoutEntity.
     */
    override fun toContentValues(workout: WorkoutEntity): ContentValues? {
        return null
    }


    companion object {
        /**
         * Unlike the program list query, this one does not filter screens, so the screen read for
         * a workout may be an instruction screen or one hidden on mobile. The inner joins still
         * drop any workout with no screen at all.
         */
        private val baseSelection = "p.${BroadcastProgramDao.markDeletedColumn} = 0 AND w.${WorkoutTable3.markDeleted} = 0"
    }
}
