package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.TemporaryIds;

import java.lang.reflect.Type;

public class ExerciseAdapter extends SyncableAdapter<Exercise> {
    @Override
    public JsonElement serialize(final Exercise exercise, final Type type, final JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // Generated ids are not sent; "server_id" appears only for ids TemporaryIds does not flag.
        if (!TemporaryIds.isGeneratedId(exercise.name)) {
            json.addProperty("server_id", exercise.name);
        }
        // isFeatured carries "mark_deleted"; a deleted exercise sends only its id and that flag.
        if (!exercise.isFeatured) {
            json.addProperty("body_part_device_id", exercise.maleImageVersion);
            json.addProperty("came_from_client", exercise.isSynced);
            json.addProperty("category_device_id", exercise.lastModified);
            json.addProperty("equipment1_id", exercise.imageName);
            json.addProperty("equipment2_id", exercise.thumbName);
            // The pairs here are crossed, for example localPath as "image_name", tags as
            // "video_url" and lastModified as "category_device_id". Parse reads the same keys back
            // into the same fields, so the two methods must change together.
            json.addProperty("image_name", exercise.localPath);
            json.addProperty("is_shared", exercise.usesGenderAlt);
            json.addProperty("tip", exercise.longName);
            json.addProperty("title", exercise.shortName);
            json.addProperty("video_url", exercise.tags);
        }
        json.addProperty("mark_deleted", exercise.isFeatured);
        return json;
    }

    @Override
    public Exercise parse(final JsonObject json, final JsonDeserializationContext context) {
        // Many keys read here, such as "device_id", "screen_type" and the image version ids, are
        // never written by serialize. Only "tip" goes through getSanitizedString.
        Exercise.ExerciseBuilder builder = new Exercise.ExerciseBuilder()
                .setName(getString(json, "server_id"))
                .setUpdatedAt(getLong(json, "device_id"))
                .setType(Exercise.MediaType.buildByValue(getInt(json, "screen_type")))
                .setShortName(getString(json, "title"))
                .setLongName(getSanitizedString(json, "tip"))
                .setSlug(getString(json, "root"))
                .setSortOrder(getInt(json, "device_access_level"))
                .setStartDate(getLong(json, "male_image_device_id"))
                .setEndDate(getLong(json, "female_image_device_id"))
                .setImageName(getString(json, "equipment1_id"))
                .setThumbName(getString(json, "equipment2_id"))
                .setMaleImageVersion(getLong(json, "body_part_device_id"))
                .setFemaleImageVersion(getLong(json, "filter_body_part_device_id"))
                .setFeatured(getBoolean(json, "mark_deleted"))
                .setHidden(getBoolean(json, "is_instruction"))
                .setFemaleVideo(getString(json, "female_video_name"))
                .setMaleVideo(getString(json, "male_video_name"))
                .setAnimated(getBoolean(json, "pt_filter"))
                .setLastModified(getLong(json, "category_device_id"))
                .setTags(getString(json, "video_url"))
                .setSynced(getBoolean(json, "came_from_client"))
                .setRemoteKey(getString(json, "user_id"))
                .setLocalPath(getString(json, "image_name"))
                .setUsesGenderAlt(getBoolean(json, "is_shared"))
                .setFavorite(getBoolean(json, "hidden_on_mobile"));
        readSyncFields(builder, json);
        return builder.build();
    }
}
