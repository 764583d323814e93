/*
 * Converts Exercise to and from JSON for syncing. serialize sends the server id unless it is
 * generated and the editable fields unless the exercise is marked deleted. The deletion flag is
 * always sent last. parse reads a wider set of keys, including media, filter and visibility fields
 * that are never sent, then applies readSyncFields.
 */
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
        // A serverId that TemporaryIds reports as generated is left out, so the JSON has no
        // "server_id" key.
        if (!TemporaryIds.isGeneratedId(exercise.serverId)) {
            json.addProperty("server_id", exercise.serverId);
        }
        // A deleted exercise sends only its id and its "mark_deleted" flag.
        if (!exercise.markDeleted) {
            // These ten keys are the only content fields ever sent; fields such as type, root or
            // the video names are read by parse but never written.
            json.addProperty("body_part_device_id", exercise.bodyPartDeviceId);
            json.addProperty("came_from_client", exercise.cameFromClient);
            json.addProperty("category_device_id", exercise.categoryDeviceId);
            json.addProperty("equipment1_id", exercise.firstEquipmentServerId);
            json.addProperty("equipment2_id", exercise.secondEquipmentServerId);
            // Parse reads the same keys back into the same fields, so the two methods must change
            // together.
            json.addProperty("image_name", exercise.imageName);
            json.addProperty("is_shared", exercise.isShared);
            json.addProperty("tip", exercise.tip);
            json.addProperty("title", exercise.title);
            json.addProperty("video_url", exercise.videoUrl);
        }
        // "mark_deleted" is written on both branches, so the flag is present in every serialized
        // exercise.
        json.addProperty("mark_deleted", exercise.markDeleted);
        return json;
    }

    @Override
    public Exercise parse(final JsonObject json, final JsonDeserializationContext context) {
        // "screen_type" becomes a MediaType through buildByValue, and "tip" alone is read with
        // getSanitizedString. Several keys feed setters named otherwise: "device_access_level"
        // sets the sort order, "male_image_device_id" the start date and "female_image_device_id"
        // the end date.
        Exercise.ExerciseBuilder builder = new Exercise.ExerciseBuilder()
                .setServerId(getString(json, "server_id"))
                .setDeviceId(getLong(json, "device_id"))
                .setType(Exercise.MediaType.buildByValue(getInt(json, "screen_type")))
                .setTitle(getString(json, "title"))
                .setTip(getSanitizedString(json, "tip"))
                .setRoot(getString(json, "root"))
                .setSortOrder(getInt(json, "device_access_level"))
                .setStartDate(getLong(json, "male_image_device_id"))
                .setEndDate(getLong(json, "female_image_device_id"))
                .setFirstEquipmentServerId(getString(json, "equipment1_id"))
                .setSecondEquipmentServerId(getString(json, "equipment2_id"))
                .setBodyPartDeviceId(getLong(json, "body_part_device_id"))
                .setFilterBodyPartDeviceId(getLong(json, "filter_body_part_device_id"))
                .setMarkDeleted(getBoolean(json, "mark_deleted"))
                .setInstruction(getBoolean(json, "is_instruction"))
                .setFemaleVideo(getString(json, "female_video_name"))
                .setMaleVideo(getString(json, "male_video_name"))
                .setPhysicalTherapistFilter(getBoolean(json, "pt_filter"))
                .setCategoryDeviceId(getLong(json, "category_device_id"))
                .setVideoUrl(getString(json, "video_url"))
                .setCameFromClient(getBoolean(json, "came_from_client"))
                .setUserId(getString(json, "user_id"))
                .setImageName(getString(json, "image_name"))
                .setShared(getBoolean(json, "is_shared"))
                .setHiddenOnMobile(getBoolean(json, "hidden_on_mobile"));
        // readSyncFields runs on the builder before build, so the sync fields are part of the
        // returned Exercise.
        readSyncFields(builder, json);
        return builder.build();
    }
}
