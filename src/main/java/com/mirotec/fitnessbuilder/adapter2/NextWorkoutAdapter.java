/*
 * Reads the next-workout pointer from JSON into a Stats object. parse delegates to
 * readNextWorkout, which copies the device ids of the next workout, its program and its product.
 * The adapter extends JsonAdapter, not SyncableAdapter, and reads no sync dates.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Stats;

public class NextWorkoutAdapter extends JsonAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return NextWorkoutAdapter.this.readNextWorkout(json, context);
    }

    public Stats readNextWorkout(JsonObject json, JsonDeserializationContext context)
    {
        Stats.StatsBuilder builder = new Stats.StatsBuilder()
            .setNextWorkoutDeviceId(getLong(json, "next_workout_device_id"))
            .setProgramDeviceId(getLong(json, "program_device_id"))
            .setProductDeviceId(getLong(json, "product_device_id"));

        return builder.create();
    }
}
