/*
 * Reads a file record from JSON into a Session with its server id, device id and file name, plus
 * the creation and modification dates from readSyncFields. This adapter has no write path.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Session;

public class FileAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return FileAdapter.this.readFile(json, context);
    }

    public Session readFile(JsonObject file, JsonDeserializationContext context)
    {
        Session.SessionBuilder builder = new Session.SessionBuilder()
            .setServerId(getString(file, "server_id"))
            .setDeviceId(getLong(file, "device_id"))
            .setFileName(getString(file, "file_name"));
        readSyncFields(builder, file);

        return builder.create();
    }
}
