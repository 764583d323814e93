/*
 * Turns a JSON object into a TrainingGoal. The parse override accepts only a non-null object and
 * forwards it to parseDeviceAccess, whose own parameter also accepts null.
 */
package com.mirotec.fitnessbuilder.adapter2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.mirotec.fitnessbuilder.model.TrainingGoal

/**
 * Maps a JSON object onto a TrainingGoal through its builder, then applies the shared sync fields.
 */
class DeviceAccessDeserializer : SyncableAdapter<TrainingGoal>() {

    override fun parse(json: JsonObject, context: JsonDeserializationContext): TrainingGoal = parseDeviceAccess(json, context)

    fun parseDeviceAccess(json: JsonObject?, context: JsonDeserializationContext): TrainingGoal {
        val builder = TrainingGoal.Builder()
                .setServerId(getString(json, "server_id"))
                .setDeviceId(getLong(json, "device_id"))
                .setName(getString(json, "name"))
                .setAccessLevel(getInt(json, "device_access_level"))
        readSyncFields(builder, json)
        return builder.build()
    }
}
