package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.TimedEntry;

public class SyncableAdapter<T extends TimedEntry> extends JsonAdapter<T>
{
    // Reads the creation and modification dates shared by synced entities
    protected void readSyncFields(TimedEntry.TimedEntryBuilder b, JsonObject json)
    {
        b.setStartDate(getDate(json, "date_created"))
         .setEndDate(getDate(json, "date_modified"));
    }
}
