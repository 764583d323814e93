/*
 * Converts ExerciseLog to and from JSON. Outgoing, only the server id and the deletion flag are
 * sent. Incoming, the builder also fills the name, challenge, gender flag, screen image and sender
 * fields, then readSyncFields adds the sync fields.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.TemporaryIds;

import java.lang.reflect.Type;

public class ChallengeScreenAdapter extends SyncableAdapter<ExerciseLog> {
    @Override
    public JsonElement serialize(final ExerciseLog exerciseLog, final Type type, final JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // A serverId that TemporaryIds reports as generated is not sent, so the object then
        // carries only "mark_deleted".
        if (!TemporaryIds.isGeneratedId(exerciseLog.serverId)) {
            json.addProperty("server_id", exerciseLog.serverId);
        }
        json.addProperty("mark_deleted", exerciseLog.markDeleted);
        return json;
    }

    /**
     * deviceId and every field except the two sent ones are read here but never written back by
     * serialize.
     */
    @Override
    public ExerciseLog parse(final JsonObject json, final JsonDeserializationContext context) {
        // "mark_deleted" lands in markDeleted, matching serialize.
        ExerciseLog.Builder builder = new ExerciseLog.Builder()
                .setServerId(getString(json, "server_id"))
                .setDeviceId(getLong(json, "device_id"))
                .setName(getString(json, "name"))
                .setChallenge(getString(json, "challenge"))
                .setMale(getBoolean(json, "is_male"))
                .setScreenBaseUrl(getString(json, "screen_base_url"))
                .setScreenImageIsStatic(getBoolean(json, "screen_image_is_static"))
                .setScreenImageUrl(getString(json, "screen_image_url"))
                .setSenderName(getString(json, "sender_name"))
                .setSenderProfilePath(getString(json, "sender_profile_path"))
                .setSenderUserId(getString(json, "sender_user_id"))
                .setMarkDeleted(getBoolean(json, "mark_deleted"));
        // readSyncFields must run before build so the sync fields reach the built ExerciseLog.
        readSyncFields(builder, json);
        return builder.build();
    }
}
