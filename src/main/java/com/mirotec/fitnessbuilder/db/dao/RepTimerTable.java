/*
 * Stores rep timers in rep_timers, reads them back as Interval builders, and builds a bulk delete
 * by server id. toContentValues and readRepTimer mirror each other: the Interval's name goes to
 * server_id, its description to history_rep_server_id, and its start, pause and end times to the
 * three time columns.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Interval;

public class RepTimerTable extends EntityTable<Interval> {
    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    public static final ColumnDef historyRepServerId = ColumnDef.text("history_rep_server_id", 1);
    public static final ColumnDef startedAt = ColumnDef.integer("started_at");
    public static final ColumnDef pausedAt = ColumnDef.integer("paused_at");
    public static final ColumnDef finishAt = ColumnDef.integer("finish_at");

    public static final ColumnDef[] columns = new ColumnDef[] {
            ID,
            RepTimerTable.serverId,
            RepTimerTable.historyRepServerId,
            RepTimerTable.startedAt,
            RepTimerTable.pausedAt,
            RepTimerTable.finishAt};

    protected RepTimerTable() {
        super("rep_timers", columns);
    }

    @Override
    public ContentValues toContentValues(Interval entity) {
        return new ContentValuesBuilder()
            .putString(serverId, entity.name)
            .putString(historyRepServerId, entity.description)
            .putDateTime(startedAt, entity.startTime)
            .putDateTime(pausedAt, entity.pausedAt)
            .putDateTime(finishAt, entity.endTime)
            .build();
    }

    @Override
    protected Buildable buildEntity(AliasedCursor aliasedCursor) {
        return readRepTimer(aliasedCursor);
    }

    /**
     * Times are read with readDateTime to pair with putDateTime in toContentValues, and ID is read
     * so the Interval gets its row id.
     */
    protected Interval.Builder readRepTimer(AliasedCursor aliasedCursor) {
        return new Interval.Builder()
            .setId(aliasedCursor.readLong(ID))
            .setName(aliasedCursor.readString(RepTimerTable.serverId))
            .setDescription(aliasedCursor.readString(RepTimerTable.historyRepServerId))
            .setStartTime(aliasedCursor.readDateTime(RepTimerTable.startedAt))
            .setPausedAt(aliasedCursor.readDateTime(RepTimerTable.pausedAt))
            .setEndTime(aliasedCursor.readDateTime(RepTimerTable.finishAt));
    }

    /**
     * Builds a literal IN list instead of bound arguments: ids a'b and c become 'a''b','c'. A null
     * id turns into the text null through String.valueOf, and passing no ids leaves the list
     * empty.
     */
    public Delete whereServerIdIn(String... ids){
        StringBuilder builder = new StringBuilder();
        for (String s : ids) {
            // The comma goes before every id except the first.
            if(builder.length() > 0) builder.append(",");
            // quotes are doubled so each id stays a single SQL string literal
            builder.append("'").append(String.valueOf(s).replace("'", "''")).append("'");
        }
        return new Delete(uri, serverId + " IN (" + builder + ")", null);
    }
}
