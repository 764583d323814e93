/*
 * Reads a program group JSON object into a Plan. readProgramGroup copies the scalar fields,
 * sanitizes the description, and collects the goals, programs and locations arrays as id lists
 * through getLongArray with the deserialization context. It then adds the sync dates.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Plan;

public class ProgramGroupAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return ProgramGroupAdapter.this.readProgramGroup(json, context);
    }

    public Plan readProgramGroup(JsonObject group, JsonDeserializationContext context)
    {
        // device_access_level feeds setWeeks, and splash_image_device_id and icon_image_device_id
        // feed setStartDate and setEndDate. The three arrays are read with the context passed into
        // parse.
        Plan.PlanBuilder builder = new Plan.PlanBuilder()
            .setServerId(getString(group, "server_id"))
            .setDeviceId(getLong(group, "device_id"))
            .setName(getString(group, "name"))
            .setDescription(getSanitizedString(group, "description"))
            .setWeeks(getInt(group, "device_access_level"))
            .setKeywords(getString(group, "keywords"))
            .setStartDate(getLong(group, "splash_image_device_id"))
            .setEndDate(getLong(group, "icon_image_device_id"))
            .setGoalIds(getLongArray(group, "goals", context))
            .setProgramIds(getLongArray(group, "programs", context))
            .setLocationIds(getLongArray(group, "locations", context));
        readSyncFields(builder, group);

        return builder.create();
    }
}
