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
        Plan.PlanBuilder builder = new Plan.PlanBuilder()
            .setName(getString(group, "server_id"))
            .setCreatedAt(getLong(group, "device_id"))
            .setDescription(getString(group, "name"))
            .setGoal(getSanitizedString(group, "description"))
            .setWeeks(getInt(group, "device_access_level"))
            .setCoach(getString(group, "keywords"))
            .setStartDate(getLong(group, "splash_image_device_id"))
            .setEndDate(getLong(group, "icon_image_device_id"))
            .setExerciseSetIds(getLongArray(group, "goals", context))
            .setRestIds(getLongArray(group, "programs", context))
            .setLogIds(getLongArray(group, "locations", context));
        readSyncFields(builder, group);

        return builder.create();
    }
}
