/*
 * Reads one sync entry into an ExerciseGroups.Group: server_id goes to setName, id to
 * setDescription, device_id (read as a long) to setTimestamp, date_modified to setDate and
 * object_type to setNote, and build6 creates it.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;

public class SyncEntryAdapter extends JsonAdapter {
   @Override
   public Object parse(JsonObject json, JsonDeserializationContext context) {
      return this.parseEntry(json, context);
   }

   public ExerciseGroups.Group parseEntry(JsonObject json, JsonDeserializationContext context) {
      return (new ExerciseGroups.Group.Builder()).setName(this.getString(json, "server_id")).setDescription(this.getString(json, "id")).setTimestamp(this.getLong(json, "device_id")).setDate(this.getDate(json, "date_modified")).setNote(this.getString(json, "object_type")).build6();
   }
}
