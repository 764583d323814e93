/*
 * Turns a JSON object into a BodyPart. The parse override delegates to parseAccessLevel, which
 * fills a BodyPart builder from the object's own keys and then passes the builder to
 * readSyncFields.
 */
package com.mirotec.fitnessbuilder.adapter2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.mirotec.fitnessbuilder.model.BodyPart

class AccessLevelDeserializer : SyncableAdapter<BodyPart>() {

    override fun parse(json: JsonObject, context: JsonDeserializationContext): BodyPart = parseAccessLevel(json, context)

    fun parseAccessLevel(json: JsonObject?, context: JsonDeserializationContext?): BodyPart {
        val builder = BodyPart.Builder()
                .setServerId(getString(json, "server_id"))
                .setDeviceId(getLong(json, "device_id"))
                .setName(getString(json, "name"))
                .setAccessLevel(getString(json, "access_level"))
        // The sync fields are added to the same builder before build, so they reach the returned
        // BodyPart.
        readSyncFields(builder, json)
        return builder.build()
    }
}
