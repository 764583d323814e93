/*
 * Builds a lighter program query that joins each broadcast program to its workouts only, requires
 * both to be undeleted, and reads back just the program columns.
 */
package com.mirotec.fitnessbuilder.db.dao

import android.content.ContentValues
import com.mirotec.fitnessbuilder.db.core.AliasedCursor
import com.mirotec.fitnessbuilder.db.core.QueryInfo
import com.mirotec.fitnessbuilder.model.Buildable
import com.mirotec.fitnessbuilder.model.LogEntry

internal class ProgramQuery : EntityTable<LogEntry>(
    "broadcast_programs p JOIN workouts w ON w.${WorkoutTable3.programDeviceId} = p.${BroadcastProgramDao.deviceIdColumn}",
    "p",
    null
) {

    override fun buildEntity(cursor: AliasedCursor): Buildable<LogEntry> {
        return Tables.broadcastProgramDao.readBroadcastProgram(AliasedCursor(cursor.wrappedCursor, "p"))
    }

    /**
     * Grouping by program keeps one row for each program that has at least one undeleted workout;
     * a program without one never appears. withProduct picks positive or zero product ids, and no
     * sort order is given.
     */
    fun query(withProduct: Boolean): QueryInfo {
        val builder = QueryInfo.QueryBuilder(baseSelection)
        builder.append(" AND p.${BroadcastProgramDao.productDeviceIdColumn} ${if (withProduct) " > 0" else " = 0"}")
        return builder.build(uri, projection, null)
    }


    override fun getGroupBy(): String {
        return "p.${BroadcastProgramDao.deviceIdColumn}"
    }

    override fun toContentValues(program: LogEntry): ContentValues? {
        return null
    }

    companion object {
        private val baseSelection = "p.${BroadcastProgramDao.markDeletedColumn} = 0 AND w.${WorkoutTable3.markDeleted} = 0"
    }
}
