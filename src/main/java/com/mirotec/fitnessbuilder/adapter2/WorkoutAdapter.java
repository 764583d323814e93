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

        // Without server_id the title is built from the numeric id with broadcastKey. dayIndex
        // prefers estimated_time over time, and exercises prefer syncmyworkoutscreenassociations
        // over screens.
        WorkoutEntity.WorkoutBuilder builder = new WorkoutEntity.WorkoutBuilder()
                .setTitle(hasKey(json, "server_id") ?
                        getString(json, "server_id") : WorkoutEntity.broadcastKey(getInt(json, "id")))
                .setParentId(getLong(json, "device_id"))
                .setLabel(getString(json, "name"))
                .setSubtitle(getString(json, "keywords"))
                .setPosition(getInt(json, "device_access_level"))
                .setDayIndex(getInt(json, hasKey(json, "estimated_time") ?
                        "estimated_time" : "time"))
                .setHidden(getBoolean(json, "mark_deleted"))
                .setWeight(getFloat(json, "mets"))
                .setCode(getString(json, "client_id"))
                .setAuthor(getString(json, "sender_full_name"))
                .setCategory(getString(json, "sender_profile_path"))
                .setSource(getString(json, "sender_user_id"))
                .setSlug(getString(json, "sender_company_logo"))
                .setImage(getSanitizedString(json, "description"))
                .setIcon(getString(json, "user_challenge_message"))
                .setFeatured(getBoolean(json, "is_downloaded"))
                .setGenerated(getBoolean(json, "is_shared"))
                .setTag(getString(json, "shared_server_id"))
                .setTargetValue(getFloat(json, "difficulty"))
                .setModifiedAt(getLong(json, "immutable_shared_workout_collection_id"))
                .setColorIndex(getInt(json, "daily_index"))
                .setSortOrder(getInt(json, "days_from_start"))
                .setExercises(getList(json, hasKey(json, "syncmyworkoutscreenassociations") ?
                        "syncmyworkoutscreenassociations" : "screens", Trainer.class, context));
        readSyncFields(builder, json);

        // Only the first entry of pump_shared_comment is used, and only when the value is an array
        // whose first element is an object. Otherwise the unit stays unset.
        if (hasKey(json, "pump_shared_comment")) {
            com.google.gson.JsonElement commentsVal = json.get("pump_shared_comment");
            if (commentsVal.isJsonArray()) {
                com.google.gson.JsonArray comments = commentsVal.getAsJsonArray();
                if (comments.size() > 0) {
                    com.google.gson.JsonElement commentVal = comments.get(0);
                    if (commentVal.isJsonObject()) {
                        builder.setUnit(getString(commentVal.getAsJsonObject(), COMMENT_TAG));
                    }
                }
            }
        }

        // An intensity member that is present but not an object is treated as absent.
        Workout niche = (Workout) getObject(json, "intensity", Workout.class, context);

        if (niche == null) {
            // No nested intensity object: read it from the workout's own fields
            Workout.WorkoutBuilder nicheBuilder = new Workout.WorkoutBuilder((Workout)
                    context.deserialize(json, Workout.class));
            // intensity_text replaces whatever title the deserialized fields set.
            nicheBuilder.setTitle(getString(json, "intensity_text"));
            builder.setProgression(nicheBuilder.create());
        } else {
            builder.setProgression(niche);
        }

        // Reminders are set only when next_workouts exists; otherwise the builder keeps its own
        // value.
        if (hasKey(json, "next_workouts")) {
            builder.setReminders(
                    getList(json, "next_workouts", Stats.class, context));
        }
        return builder.create();
    }

    @Override
    public com.google.gson.JsonElement serialize(WorkoutEntity workout, Type type, com.google.gson.JsonSerializationContext context) {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();

        // Temporary ids are left out. Otherwise any broadcast prefix is removed from the title
        // before it is sent as server_id.
        if (!TemporaryIds.isGeneratedId(workout.title)) {
            root.addProperty("server_id", WorkoutEntity.stripBroadcastPrefix(workout.title));
        }
        // A hidden workout is sent as only server_id and mark_deleted.
        if (!workout.hidden) {
            root.addProperty("name", workout.label);
            // dayIndex always goes out as time, even when it was read from estimated_time.
            root.addProperty("time", workout.dayIndex);
            root.addProperty("description", workout.image);
            root.addProperty("is_downloaded", workout.featured);
            root.addProperty("is_shared", workout.generated);
            root.addProperty("difficulty", workout.targetValue);
            root.addProperty("client_id", workout.code);
            // The reps, rest, sets and intensity_text fields are all left out when there is no
            // progression.
            if (workout.progression != null) {
                root.addProperty("reps_count", workout.progression.sets);
                root.addProperty("reps_label", workout.progression.setNote);
                root.addProperty("reps_sublabel", workout.progression.setHint);
                root.addProperty("rest", workout.progression.restSeconds);
                root.addProperty("rest_label", workout.progression.restNote);
                root.addProperty("rest_sublabel", workout.progression.restHint);
                root.addProperty("sets_count", workout.progression.rounds);
                root.addProperty("sets_label", workout.progression.roundNote);
                root.addProperty("sets_sublabel", workout.progression.roundHint);
                root.addProperty("intensity_text", workout.progression.title);
            }
            // A null exercises list leaves out "screens" rather than sending an empty array.
            putList(root, "screens", workout.exercises, Trainer.class, context);
        }
        root.addProperty("mark_deleted", workout.hidden);
        return root;
    }

}
