/*
 * Reads a program JSON object into a Reading. parse forwards to readProgram, which copies the
 * server id, device id, name and order number, stores the device_access_level value through
 * setSortOrder, then adds the shared sync dates.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Reading;

public class ProgramAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return ProgramAdapter.this.readProgram(json, context);
    }

    public Reading readProgram(JsonObject program, JsonDeserializationContext context)
    {
        Reading.ReadingBuilder builder = new Reading.ReadingBuilder()
                .setServerId(getString(program, "server_id"))
                .setDeviceId(getLong(program, "device_id"))
                .setName(getString(program, "name"))
                .setOrderNum(getInt(program, "order_num"))
                .setSortOrder(getInt(program, "device_access_level"));
        readSyncFields(builder, program);

        return builder.build();
    }
}
