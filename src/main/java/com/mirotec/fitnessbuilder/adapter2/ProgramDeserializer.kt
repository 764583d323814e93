/*
 * Turns a JSON object into a LogEntry. Unlike the other deserializers here, it keys the entity by
 * "id" rather than by server and device ids, and it adds a description, a deletion flag and a
 * shared date.
 */
package com.mirotec.fitnessbuilder.adapter2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.mirotec.fitnessbuilder.model.LogEntry

class ProgramDeserializer : SyncableAdapter<LogEntry>() {

    override fun parse(json: JsonObject, context: JsonDeserializationContext): LogEntry = parseProgram(json, context)

    fun parseProgram(json: JsonObject?, context: JsonDeserializationContext?): LogEntry {
        val builder = LogEntry.LogEntryBuilder()
                .setId(getLong(json, "id"))
                .setName(getString(json, "name"))
                .setDescription(getString(json, "description"))
                .setMarkDeleted(getBoolean(json, "mark_deleted"))
                .setSharedAt(getDate(json, "shared_at"))
                .setProductDeviceId(getLong(json, "my_program_id"))
        readSyncFields(builder, json)
        return builder.build()
    }
}
