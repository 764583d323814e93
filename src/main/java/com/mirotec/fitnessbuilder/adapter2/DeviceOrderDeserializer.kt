/*
 * Turns a JSON object into an ExerciseCategory through its NoteBuilder. The parse override
 * forwards to parseDeviceOrder, whose parameters also accept null.
 */
package com.mirotec.fitnessbuilder.adapter2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.mirotec.fitnessbuilder.model.ExerciseCategory

/**
 * Maps a JSON object onto a ExerciseCategory through its builder, then applies the shared sync fields.
 */
class DeviceOrderDeserializer : SyncableAdapter<ExerciseCategory>() {

    override fun parse(json: JsonObject, context: JsonDeserializationContext): ExerciseCategory = parseDeviceOrder(json, context)

    fun parseDeviceOrder(json: JsonObject?, context: JsonDeserializationContext?): ExerciseCategory {
        val builder = ExerciseCategory.NoteBuilder()
                .setServerId(getString(json, "server_id"))
                .setDeviceId(getLong(json, "device_id"))
                .setName(getString(json, "name"))
                .setOrderNum(getInt(json, "order_num"))
                .setSortOrder(getInt(json, "device_access_level"))
        readSyncFields(builder, json)
        return builder.build()
    }
}
