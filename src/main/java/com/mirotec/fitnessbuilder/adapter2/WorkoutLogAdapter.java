/*
 * Maps a WorkoutLog to and from sync JSON. parseWorkoutLog reads the workout type first, because
 * the type decides how workout_id becomes the linked workout's server id. It then fills the
 * builder and calls readSyncFields on it. Logged screens are deserialized through the context as
 * Athlete elements. serialize sends only server_id and mark_deleted for a deleted log.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutEntity.WorkoutType;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.lang.reflect.Type;

public class WorkoutLogAdapter extends SyncableAdapter<WorkoutLog> {

    @Override
    public WorkoutLog parse(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {
        return parseWorkoutLog(json, context);
    }

    public WorkoutLog parseWorkoutLog(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {
        // getInt gives 0 for a missing workout_type, and that 0 is then passed to
        // WorkoutType.buildById.
        WorkoutType type = WorkoutType.buildById(getInt(json, "workout_type"));
        String name = getString(json, "workout_id");
        // For a BROADCAST log, workout_id goes through WorkoutEntity.toBroadcastKey; other types
        // keep it unchanged. log_date is read as epoch seconds through getDate, and screens come
        // from syncworkoutlogscreenassociations.
        WorkoutLog.Builder builder = new WorkoutLog.Builder()
                .setProgramDeviceId(getLong(json, "program_device_id"))
                .setProductDeviceId(getLong(json, "product_device_id"))
                .setWorkoutServerId(type == WorkoutType.BROADCAST ? WorkoutEntity.toBroadcastKey(name) : name)
                .setRating(getInt(json, "rating"))
                .setMarkDeleted(getBoolean(json, "mark_deleted"))
                .setType(type)
                .setServerId(getString(json, "server_id"))
                .setWorkoutDeviceId(getLong(json, "workout_device_id"))
                .setDurationSeconds(getLong(json, "workout_time"))
                .setLoggedAt(getDate(json, "log_date"))
                .setDeviceId(getLong(json, "device_id"))
                .setNote(getString(json, "note"))
                .setClientId(getString(json, "client_id"))
                .setScreens(getList(json, "syncworkoutlogscreenassociations", Athlete.class, context));
        readSyncFields(builder, json);
        return builder.create();
    }

    @Override
    public com.google.gson.JsonElement serialize(WorkoutLog workout, Type type, com.google.gson.JsonSerializationContext context) {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        // A server id for which TemporaryIds.isGeneratedId returns true is not sent.
        if (!TemporaryIds.isGeneratedId(workout.serverId)) {
            root.addProperty("server_id", workout.serverId);
        }
        root.addProperty("mark_deleted", workout.markDeleted);
        if (!workout.markDeleted) {
            root.addProperty("rating", workout.rating);
            root.addProperty("note", workout.note);
            root.addProperty("device_id", workout.deviceId);
            root.addProperty("workout_device_id", workout.workoutDeviceId);
            // Sent after WorkoutEntity.stripBroadcastPrefix, whatever the log type.
            root.addProperty("workout_id", WorkoutEntity.stripBroadcastPrefix(workout.workoutServerId));
            // Program and product device ids are sent only when the linked workout is present and
            // of SYSTEM type.
            if (workout.workout != null && workout.workout.type == WorkoutType.SYSTEM) {
                root.addProperty("program_device_id", workout.programDeviceId);
                root.addProperty("product_device_id", workout.productDeviceId);
            }
            putList(root, "screens", workout.screens, Athlete.class, context);
            root.addProperty("workout_time", workout.durationSeconds);
            // A null type is sent as the id of SYSTEM.
            WorkoutType serializableType = workout.type != null ? workout.type : WorkoutType.SYSTEM;
            root.addProperty("workout_type", serializableType.id);
            root.addProperty("client_id", workout.clientId);
            // A null loggedAt or startDate goes out as 0, because toEpochSeconds maps null to 0.
            // date_modified is left out when endDate is null.
            root.addProperty("log_date", toEpochSeconds(workout.loggedAt));
            root.addProperty("date_created", toEpochSeconds(workout.startDate));
            if (workout.endDate != null) {
                root.addProperty("date_modified", toEpochSeconds(workout.endDate));
            }
        }
        return root;
    }

}
