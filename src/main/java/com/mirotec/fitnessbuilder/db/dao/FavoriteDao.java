/*
 * Persists Favorite records in the favorites table and builds the queries and update operations
 * used to sync them. Rows are soft-deleted: the markDeleted methods set mark_deleted and need_sync
 * and refresh updatedAt, so queries built on NOT_DELETED_WHERE skip those rows. selectNeedSync
 * returns every row flagged for sync, deleted or not, ordered by updatedAt. After a sync,
 * markSynced or markSyncedWithServerId clears need_sync and can store a new server id. Each method
 * returns a QueryInfo, InsertOperation or UpdateOperation description instead of touching the
 * database itself.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.InsertOperation;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutSourceKt;

/**
 * A data access object class for the 'favorites' entity table.
 */
public class FavoriteDao extends TimestampedTable<Favorite> {

    public static final ColumnDef ENTITY_DEVICE_ID = ColumnDef.integer("entity_device_id", 1);
    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");
    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);
    public static final ColumnDef MARK_DELETED = ColumnDef.integer("mark_deleted");
    public static final ColumnDef FAVORITE_TYPE = ColumnDef.integer("favorite_type", 1);
    public static final ColumnDef ENTITY_SERVER_ID = ColumnDef.text("entity_server_id", 1);
    public static final ColumnDef NEED_SYNC = ColumnDef.integer("need_sync");
    public static final ColumnDef CLIENT_ID = ColumnDef.text("client_id", 1);

    public static final ColumnDef[] COLUMNS = {
            ID,
            ENTITY_DEVICE_ID,
            DEVICE_ID,
            createdAt,
            updatedAt,
            SERVER_ID,
            MARK_DELETED,
            FAVORITE_TYPE,
            ENTITY_SERVER_ID,
            NEED_SYNC,
            CLIENT_ID
    };

    /**
     * Shared clause fragments. NOT_DELETED_WHERE hides soft-deleted rows, and SERVER_ID_WHERE and
     * ID_WHERE each take one bound argument.
     */
    public static final String NOT_DELETED_WHERE = MARK_DELETED + " = 0";
    public static final String SERVER_ID_WHERE = SERVER_ID + " = ?";
    public static final String ID_WHERE = ID + " = ?";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readEntity(cursor);
    }

    protected FavoriteDao() {
        super("favorites", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(Favorite e) {
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putLong(ENTITY_DEVICE_ID, e.entityDeviceId)
                .putLong(DEVICE_ID, e.deviceId)
                .putString(SERVER_ID, e.serverId)
                .putBoolean(MARK_DELETED, e.markDeleted)
                .putInteger(FAVORITE_TYPE, e.favoriteType != null ? e.favoriteType.value : -1)
                .putString(ENTITY_SERVER_ID, e.entityServerId)
                .putBoolean(NEED_SYNC, e.needSync)
                .putString(CLIENT_ID, e.clientId);
        return stampTimestamps(builder, e).build();
    }

    protected Favorite.FavoriteBuilder readEntity(AliasedCursor c) {
        Favorite.FavoriteBuilder builder = new Favorite.FavoriteBuilder()
                .setId(c.readLong(ID))
                .setEntityDeviceId(c.readLong(ENTITY_DEVICE_ID))
                .setDeviceId(c.readLong(DEVICE_ID))
                .setServerId(c.readString(SERVER_ID))
                .setMarkDeleted(c.isPositiveInt(MARK_DELETED))
                .setFavoriteType(Favorite.FavoriteType.buildByValue(c.readInt(FAVORITE_TYPE)))
                .setEntityServerId(c.readString(ENTITY_SERVER_ID))
                .setNeedSync(c.isPositiveInt(NEED_SYNC))
                .setClientId(c.readString(CLIENT_ID));

        readTimestamps(builder, c);
        return builder;
    }

    /**
     * Matches local exercise ids in entity_device_id together with the SCREEN type. selectByFilter
     * takes this path when the exercise has useLocalPath set.
     */
    public QueryInfo selectScreenFavorites(long exerciseDeviceId) {
        String where =
                ENTITY_DEVICE_ID + " = ?" + " AND " +
                FAVORITE_TYPE + " = ?" + " AND " + NOT_DELETED_WHERE;

        String[] whereArgs = SelectionArgs.of(exerciseDeviceId, Favorite.FavoriteType.SCREEN.value);
        return new QueryInfo(uri, projection, where, whereArgs, null);
    }

    /**
     * Counterpart for exercises known by server id: it matches entity_server_id together with the
     * MY_SCREEN type.
     */
    public QueryInfo selectMyScreenFavorites(String entityServerId) {
        String where =
                ENTITY_SERVER_ID + " = ?" + " AND " +
                FAVORITE_TYPE + " = ?" + " AND " + NOT_DELETED_WHERE;

        String[] whereArgs = SelectionArgs.of(entityServerId, Favorite.FavoriteType.MY_SCREEN.value);
        return new QueryInfo(uri, projection, where, whereArgs, null);
    }

    public QueryInfo selectByFilter(Exercise e) {
        return e.useLocalPath ?
                selectScreenFavorites(e.deviceId) :
                selectMyScreenFavorites(e.serverId);
    }

    public InsertOperation buildInsert(Favorite e) {
        // Converts the whole entity, timestamps included, so the inserted row holds exactly what
        // toContentValues produces.
        return new InsertOperation(uri, toContentValues(e));
    }

    public UpdateOperation markSynced(Favorite e) {
        // Clears need_sync only. Passing null keeps the current server id, because the empty check
        // in markSyncedWithServerId skips the put.
        return markSyncedWithServerId(e, null);
    }

    /**
     * Finds the row by the entity's current serverId, so e must still carry the id the row was
     * stored with. When newServerId is non-empty, the same update replaces that id: a row with
     * server_id tmp-1 and newServerId 42 ends with server_id 42 and need_sync false.
     */
    public UpdateOperation markSyncedWithServerId(Favorite e, String newServerId) {
        ContentValuesBuilder cv = new ContentValuesBuilder()
                .putBoolean(NEED_SYNC, false);
        if (!TextUtils.isEmpty(newServerId)) {
            cv.putString(SERVER_ID, newServerId);
        }
        return new UpdateOperation(
                uri,
                cv.build(),
                SERVER_ID_WHERE,
                SelectionArgs.of(e.serverId)
        );
    }

    /**
     * Soft delete: the row stays in the table with mark_deleted set. need_sync and a fresh
     * updatedAt make selectNeedSync return it, so the deletion can be sent on.
     */
    public UpdateOperation markDeletedByServerId(String serverId) {
        org.joda.time.LocalDateTime deletedTime = org.joda.time.LocalDateTime.now();
        return new UpdateOperation(
                uri,
                new ContentValuesBuilder()
                        .putDateTime(updatedAt, deletedTime)
                        .putBoolean(MARK_DELETED, true)
                        .putBoolean(NEED_SYNC, true)
                        .build(),
                SERVER_ID_WHERE,
                SelectionArgs.of(serverId)
        );
    }

    /**
     * Same soft delete as markDeletedByServerId, but the row is found by its ID column using the
     * given value.
     */
    public UpdateOperation markDeletedByDeviceId(long deviceId) {
        org.joda.time.LocalDateTime deletedTime = org.joda.time.LocalDateTime.now();
        return new UpdateOperation(
                uri,
                new ContentValuesBuilder()
                        .putDateTime(updatedAt, deletedTime)
                        .putBoolean(MARK_DELETED, true)
                        .putBoolean(NEED_SYNC, true)
                        .build(),
                ID_WHERE,
                SelectionArgs.of(deviceId)
        );
    }

    /**
     * Rewrites the entity reference in every row whose entity_server_id equals oldEntityId,
     * whatever the row's favorite type or deletion state.
     */
    public UpdateOperation updateEntityServerId(String oldEntityId, String newEntityId) {
        return new UpdateOperation(
                uri,
                new ContentValuesBuilder()
                        .putString(ENTITY_SERVER_ID, newEntityId)
                        .build(),
                ENTITY_SERVER_ID + " = ?",
                SelectionArgs.of(oldEntityId)
        );
    }

    /**
     * Returns both live and soft-deleted rows that await sync, ordered by updatedAt.
     */
    public QueryInfo selectNeedSync() {
        return new QueryInfo(uri, projection,
                NEED_SYNC + " > 0", null, updatedAt.toString());

    }

    /**
     * Workout favorites match by entity device id (source.id). Every other type, including a null
     * one, matches by entity server id taken from source.serverId.
     */
    public QueryInfo selectBySource(WorkoutEntity source, String clientId) {
        // A null source type skips the conversion and leaves type null, which then makes the query
        // match favorite_type -1.
        Favorite.FavoriteType type = source.type != null ? WorkoutSourceKt.toWorkoutKind(source.type) : null;

        QueryInfo.QueryBuilder queryBuilder = new QueryInfo.QueryBuilder(NOT_DELETED_WHERE)
                .append(" AND " + FAVORITE_TYPE + " = ?", type != null ? type.value : -1);

        if (type == Favorite.FavoriteType.WORKOUT) {
            queryBuilder.append(" AND " + ENTITY_DEVICE_ID + " = ?", source.deviceId);
        } else {
            queryBuilder.append(" AND " + ENTITY_SERVER_ID + " = ?", source.serverId);
        }

        // A null clientId needs IS NULL, because an SQL equality test against NULL never matches.
        // A non-null clientId is bound as an argument.
        if (clientId != null) {
            queryBuilder.append(" AND " + CLIENT_ID + " = ?", clientId);
        } else {
            queryBuilder.append(" AND " + CLIENT_ID + " is null");
        }

        return queryBuilder.build(uri, projection, null);
    }

    /**
     * Moves every row carrying the old client id, of any favorite type and deletion state, to the
     * new one.
     */
    public UpdateOperation updateClientId(String clientId, String newClientId) {
        return new UpdateOperation(
                uri,
                new ContentValuesBuilder()
                        .putString(CLIENT_ID, newClientId)
                        .build(),
                CLIENT_ID + " = ? ",
                SelectionArgs.of(clientId));
    }

}
