/*
 * Turns a JSON object into a Tag. The parse override delegates to parseDeviceColor, which copies
 * the ids, name and hex color into a Tag builder.
 */
package com.mirotec.fitnessbuilder.adapter2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonObject
import com.mirotec.fitnessbuilder.model.Tag

class ColorDeserializer : SyncableAdapter<Tag>() {

    override fun parse(json: JsonObject, context: JsonDeserializationContext): Tag = parseDeviceColor(json, context)

    fun parseDeviceColor(json: JsonObject?, context: JsonDeserializationContext?): Tag {
        val builder = Tag.Builder()
                .setServerId(getString(json, "server_id"))
                .setDeviceId(getLong(json, "device_id"))
                .setName(getString(json, "name"))
                .setHexColor(getString(json, "hex_color"))
        // Shared sync fields are added to the same builder before build, so they appear in the
        // returned Tag.
        readSyncFields(builder, json)
        return builder.build()
    }
}
