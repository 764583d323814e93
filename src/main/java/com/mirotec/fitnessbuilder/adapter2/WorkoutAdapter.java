/*
 * Maps a WorkoutEntity to and from sync JSON. parseWorkout reads top-level keys with the base
 * getters, accepting alternate keys for the id, the estimated time and the exercise list. It then
 * calls readSyncFields on the builder, and finally fills the shared comment, the intensity and the
 * optional next workouts. Exercises go through the context as Trainer elements, intensity as
 * Workout and next workouts as Stats. serialize sends only server_id and mark_deleted for a
 * deleted workout, and otherwise puts the intensity values in top-level keys.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.mirotec.fitnessbuilder.model.Stats;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.Workout;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.TemporaryIds;

import java.lang.reflect.Type;

public class WorkoutAdapter extends SyncableAdapter<WorkoutEntity> {

    private static final String COMMENT_TAG = "comment";

    @Override
    public WorkoutEntity parse(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {
        return parseWorkout(json, context);
    }

    public WorkoutEntity parseWorkout(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {

        // Without server_id, the numeric id goes through WorkoutEntity.broadcastKey, and a missing
        // id reaches it as 0. position is read from device_access_level. Exercises come from
        // syncmyworkoutscreenassociations when that key exists, and from screens otherwise.
        WorkoutEntity.WorkoutBuilder builder = new WorkoutEntity.WorkoutBuilder()
                .setServerId(hasKey(json, "server_id") ?
                        getString(json, "server_id") : WorkoutEntity.broadcastKey(getInt(json, "id")))
                .setDeviceId(getLong(json, "device_id"))
                .setName(getString(json, "name"))
                .setKeywords(getString(json, "keywords"))
                .setPosition(getInt(json, "device_access_level"))
                .setEstimatedTime(getInt(json, hasKey(json, "estimated_time") ?
                        "estimated_time" : "time"))
                .setMarkDeleted(getBoolean(json, "mark_deleted"))
                .setMets(getFloat(json, "mets"))
                .setClientId(getString(json, "client_id"))
                .setSenderFullName(getString(json, "sender_full_name"))
                .setSenderProfilePath(getString(json, "sender_profile_path"))
                .setSenderUserId(getString(json, "sender_user_id"))
                .setSenderCompanyLogo(getString(json, "sender_company_logo"))
                .setDescription(getSanitizedString(json, "description"))
                .setUserChallengeMessage(getString(json, "user_challenge_message"))
                .setDownloaded(getBoolean(json, "is_downloaded"))
                .setShared(getBoolean(json, "is_shared"))
                .setSharedWorkoutServerId(getString(json, "shared_server_id"))
                .setDifficulty(getFloat(json, "difficulty"))
                .setBroadcastWorkoutGroupId(getLong(json, "immutable_shared_workout_collection_id"))
                .setBroadcastDailyIndex(getInt(json, "daily_index"))
                .setBroadcastDayOffset(getInt(json, "days_from_start"))
                .setExercises(getList(json, hasKey(json, "syncmyworkoutscreenassociations") ?
                        "syncmyworkoutscreenassociations" : "screens", Trainer.class, context));
        // Called after the builder is filled, with the same builder and JSON object.
        readSyncFields(builder, json);

        // Only the first element of pump_shared_comment is used, and only its comment field. A
        // non-array value, an empty array or a first element that is not an object leaves the
        // shared comment unset.
        if (hasKey(json, "pump_shared_comment")) {
            com.google.gson.JsonElement commentsVal = json.get("pump_shared_comment");
            if (commentsVal.isJsonArray()) {
                com.google.gson.JsonArray comments = commentsVal.getAsJsonArray();
                if (comments.size() > 0) {
                    com.google.gson.JsonElement commentVal = comments.get(0);
                    if (commentVal.isJsonObject()) {
                        builder.setSharedComment(getString(commentVal.getAsJsonObject(), COMMENT_TAG));
                    }
                }
            }
        }

        // An intensity value that is not an object is treated like a missing one.
        Workout niche = getObject(json, "intensity", Workout.class, context);

        if (niche == null) {
            // No nested intensity object: read it from the workout's own fields
            Workout.WorkoutBuilder nicheBuilder = new Workout.WorkoutBuilder((Workout)
                    context.deserialize(json, Workout.class));
            // intensity_text is set after the builder is made from the deserialized Workout, so it
            // overrides any text taken from that object.
            nicheBuilder.setText(getString(json, "intensity_text"));
            builder.setIntensity(nicheBuilder.create());
        } else {
            builder.setIntensity(niche);
        }

        // Without the key, setNextWorkouts is not called and the builder keeps its own value. A
        // key that is present but not an array passes null.
        if (hasKey(json, "next_workouts")) {
            builder.setNextWorkouts(
                    getList(json, "next_workouts", Stats.class, context));
        }
        return builder.create();
    }

    @Override
    public com.google.gson.JsonElement serialize(WorkoutEntity workout, Type type, com.google.gson.JsonSerializationContext context) {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();

        // server_id is left out when TemporaryIds.isGeneratedId returns true. Otherwise it is sent
        // after WorkoutEntity.stripBroadcastPrefix.
        if (!TemporaryIds.isGeneratedId(workout.serverId)) {
            root.addProperty("server_id", WorkoutEntity.stripBroadcastPrefix(workout.serverId));
        }
        // A deleted workout is sent with nothing but server_id and mark_deleted.
        if (!workout.markDeleted) {
            root.addProperty("name", workout.name);
            // The estimated time goes out under time, one of the two keys parseWorkout accepts.
            root.addProperty("time", workout.estimatedTime);
            root.addProperty("description", workout.description);
            root.addProperty("is_downloaded", workout.downloaded);
            root.addProperty("is_shared", workout.shared);
            root.addProperty("difficulty", workout.difficulty);
            root.addProperty("client_id", workout.clientId);
            if (workout.intensity != null) {
                // Intensity values go to top-level keys, not to a nested intensity object.
                root.addProperty("reps_count", workout.intensity.repsCount);
                root.addProperty("reps_label", workout.intensity.repsLabel);
                root.addProperty("reps_sublabel", workout.intensity.repsSubLabel);
                root.addProperty("rest", workout.intensity.restSeconds);
                root.addProperty("rest_label", workout.intensity.restLabel);
                root.addProperty("rest_sublabel", workout.intensity.restSubLabel);
                root.addProperty("sets_count", workout.intensity.setsCount);
                root.addProperty("sets_label", workout.intensity.setsLabel);
                root.addProperty("sets_sublabel", workout.intensity.setsSubLabel);
                root.addProperty("intensity_text", workout.intensity.text);
            }
            // Exercises are written under screens only. putList leaves the key out when the list
            // is null.
            putList(root, "screens", workout.exercises, Trainer.class, context);
        }
        root.addProperty("mark_deleted", workout.markDeleted);
        return root;
    }

}
