/*
 * Reads a workout list JSON object into a WorkoutSession. readWorkoutList copies the ids, name,
 * sanitized description, the device_access_level value as level and the splash image device id. It
 * gathers the workouts array into an id list through getLongArray, then adds the sync dates.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

public class WorkoutListAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return WorkoutListAdapter.this.readWorkoutList(json, context);
    }

    public WorkoutSession readWorkoutList(JsonObject list, JsonDeserializationContext context)
    {
        WorkoutSession.Builder builder = new WorkoutSession.Builder()
            .setServerId(getString(list, "server_id"))
            .setDeviceId(getLong(list, "device_id"))
            .setName(getString(list, "name"))
            .setDescription(getSanitizedString(list, "description"))
            .setLevel(getInt(list, "device_access_level"))
            .setSplashImageDeviceId(getLong(list, "splash_image_device_id"))
            .setWorkoutIds(getLongArray(list, "workouts", context));
        // readSyncFields runs last so the dates are on the builder when build2() creates the
        // session.
        readSyncFields(builder, list);

        return builder.build2();
    }
}
