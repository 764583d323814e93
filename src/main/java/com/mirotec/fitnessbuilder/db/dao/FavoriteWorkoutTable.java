/*
 * Reads workouts together with the favorite record that points at each one, by joining the
 * workouts table (alias w) to favorites (alias f). The join keeps only favorites not marked
 * deleted. It matches a standard workout by device id, and a user-created or broadcast workout by
 * a non-null server id. Each row is split into two aliased cursors over the same underlying
 * cursor: the favorites DAO reads the f part, the workout table's readWorkout reads the w part,
 * and the built favorite is attached to the workout builder.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import java.util.HashMap;

public class FavoriteWorkoutTable extends EntityTable<WorkoutEntity> {

    private static final String joinSelection = "f." + FavoriteDao.MARK_DELETED + " = 0"
            // Joining on Standard Workouts
            + " AND ((f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.WORKOUT.value
            + " AND f." + FavoriteDao.ENTITY_DEVICE_ID + " = w." + WorkoutTable3.deviceId + ")"
            // Joining on User Created Workouts
            + " OR (f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.MY_WORKOUT.value
            + " AND f." + FavoriteDao.ENTITY_SERVER_ID + " NOT NULL AND f." + FavoriteDao.ENTITY_SERVER_ID + " = w." + WorkoutTable3.serverId + ")"
            // Joining on Broadcast Workouts
            + " OR (f." + FavoriteDao.FAVORITE_TYPE + " = " + Favorite.FavoriteType.BROADCAST_WORKOUT.value
            + " AND f." + FavoriteDao.ENTITY_SERVER_ID + " NOT NULL "
            + "AND f." + FavoriteDao.ENTITY_SERVER_ID + " = w." + WorkoutTable3.serverId + "))"
            ;

    protected FavoriteWorkoutTable() {
        super("workouts w JOIN favorites f ON " + joinSelection, "w",
            new HashMap<String, ColumnDef[]>() {{
                put("w", WorkoutTable3.columns);
                put("f", FavoriteDao.COLUMNS);
            }});
    }

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readWorkout(cursor);
    }

    protected WorkoutEntity.WorkoutBuilder readWorkout(AliasedCursor cursor) {
        Favorite.FavoriteBuilder favoriteBuilder = Tables.favoriteDao.readEntity(
                new AliasedCursor(cursor.getWrappedCursor(), "f"));
        WorkoutEntity.WorkoutBuilder workoutBuilder = Tables.workoutTable.readWorkout(
                new AliasedCursor(cursor.getWrappedCursor(), "w"));
        workoutBuilder.setFavorite(favoriteBuilder.build());
        return workoutBuilder;
    }

    @Override
    public String getGroupBy() {
        // Rows are grouped by the workout's server id, so several favorites joining to the same
        // workout server id collapse into one result row.
        return "w." + WorkoutTable3.serverId;
    }

    @Override
    public ContentValues toContentValues(WorkoutEntity type) {
        return null;
    }

    /**
     * The join already drops deleted favorites; this adds the workout side's own mark_deleted
     * check and matches on the favorite's client_id, not the workout's.
     */
    public QueryInfo queryByClientId(String clientId) {
        return new QueryInfo(
                uri,
                projection,
                "w." + WorkoutTable3.markDeleted + " = 0 AND "
                        + "f." + FavoriteDao.CLIENT_ID + " = ?",
                SelectionArgs.of(clientId),
                null
        );
    }
}
