/*
 * Turns a JSON object into a Note that carries only a server id, a device id and a name, plus
 * whatever readSyncFields adds.
 */
package com.mirotec.fitnessbuilder.adapter2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.mirotec.fitnessbuilder.model.Note

class DeviceDeserializer : SyncableAdapter<Note>() {

    override fun parse(json: JsonObject, context: JsonDeserializationContext): Note = parseDevice(json, context)

    fun parseDevice(json: JsonObject?, context: JsonDeserializationContext?): Note {
        val builder = Note.NoteBuilder()
                .setServerId(getString(json, "server_id"))
                .setDeviceId(getLong(json, "device_id"))
                .setName(getString(json, "name"))
        // This runs after the setters and before build, so the sync fields reach the built Note.
        readSyncFields(builder, json)
        return builder.build()
    }
}
