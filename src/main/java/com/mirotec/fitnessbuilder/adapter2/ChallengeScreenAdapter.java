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
        // Generated ids are not sent; "server_id" is written only for ids TemporaryIds does not
        // flag.
        if (!TemporaryIds.isGeneratedId(exerciseLog.name)) {
            json.addProperty("server_id", exerciseLog.name);
        }
        // Besides the id, only the deletion flag is ever written, carried by active. Every other
        // field is read only.
        json.addProperty("mark_deleted", exerciseLog.active);
        return json;
    }

    @Override
    public ExerciseLog parse(final JsonObject json, final JsonDeserializationContext context) {
        // "mark_deleted" lands in active, matching serialize. Sender name, profile path and user
        // id go to label, unit and suffix.
        ExerciseLog.Builder builder = new ExerciseLog.Builder()
                .setName(getString(json, "server_id"))
                .setTimestamp(getLong(json, "device_id"))
                .setTitle(getString(json, "name"))
                .setSubtitle(getString(json, "challenge"))
                .setFlagged(getBoolean(json, "is_male"))
                .setSummary(getString(json, "screen_base_url"))
                .setEnabled(getBoolean(json, "screen_image_is_static"))
                .setDetail(getString(json, "screen_image_url"))
                .setLabel(getString(json, "sender_name"))
                .setUnit(getString(json, "sender_profile_path"))
                .setSuffix(getString(json, "sender_user_id"))
                .setActive(getBoolean(json, "mark_deleted"));
        readSyncFields(builder, json);
        return builder.build();
    }
}
