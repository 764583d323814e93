/*
 * Maps favorites both ways between JSON and Favorite. Reading resolves the favorite type first and
 * uses it to decide whether entity_server_id is turned into a broadcast key, then adds the sync
 * dates. Writing sends server_id only when it was not generated on the device. It refers to the
 * entity by server id or by device id depending on the type, and always adds mark_deleted,
 * favorite_type and client_id.
 */
package com.mirotec.fitnessbuilder.adapter2;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import java.lang.reflect.Type;

public class FavoriteAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return FavoriteAdapter.this.readFavorite(json, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
    {
        // The cast is unchecked, so passing anything other than a Favorite throws
        // ClassCastException.
        return writeFavorite((Favorite) src, typeOfSrc, context);
    }

    public Favorite readFavorite(JsonObject favorite, JsonDeserializationContext context)
    {
        // The type is resolved before the builder is made because it decides, below, how
        // entity_server_id is stored.
        Favorite.FavoriteType favoriteType = Favorite.FavoriteType.buildByValue(getInt(favorite, "favorite_type"));
        String entityServerId = getString(favorite, "entity_server_id");

        // For BROADCAST_WORKOUT the server id is stored in the key form from
        // WorkoutEntity.toBroadcastKey. writeFavorite reverses this with stripBroadcastPrefix
        // before sending.
        Favorite.FavoriteBuilder builder = new Favorite.FavoriteBuilder()
                .setEntityDeviceId(getLong(favorite, "entity_device_id"))
                .setDeviceId(getLong(favorite, "device_id"))
                    .setServerId(getString(favorite, "server_id"))
                    .setMarkDeleted(getBoolean(favorite, "mark_deleted"))
                    .setFavoriteType(favoriteType)
                .setEntityServerId(favoriteType == Favorite.FavoriteType.BROADCAST_WORKOUT
                                    ? WorkoutEntity.toBroadcastKey(entityServerId)
                                    : entityServerId)
                .setClientId(getString(favorite, "client_id"));
        readSyncFields(builder, favorite);

        return builder.build();
    }

    public JsonElement writeFavorite(Favorite src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject favorite = new JsonObject();
        // A server id generated on the device, as reported by TemporaryIds, is left out, so an
        // unsynced favorite goes without server_id.
        if (!TemporaryIds.isGeneratedId(src.serverId)) {
            favorite.addProperty("server_id", src.serverId);
        }

        // Screens and workouts with a known server id are referenced by it, all else by device id
        if (!TextUtils.isEmpty(src.entityServerId) &&
                (src.favoriteType == Favorite.FavoriteType.MY_SCREEN ||
                src.favoriteType == Favorite.FavoriteType.MY_WORKOUT ||
                src.favoriteType == Favorite.FavoriteType.BROADCAST_WORKOUT))
        {
            favorite.addProperty("entity_server_id", WorkoutEntity.stripBroadcastPrefix(src.entityServerId));
        } else {
            // This is the fallback for other types or an empty entity server id. For example, a
            // MY_WORKOUT whose entityServerId is empty is sent by entityDeviceId.
            favorite.addProperty("entity_device_id", src.entityDeviceId);
        }

        favorite.addProperty("mark_deleted", src.markDeleted);
        // A null type is sent as JSON null instead of throwing.
        favorite.addProperty("favorite_type", src.favoriteType != null ? src.favoriteType.value : null);
        favorite.addProperty("client_id", src.clientId);

        return favorite;
    }
}
