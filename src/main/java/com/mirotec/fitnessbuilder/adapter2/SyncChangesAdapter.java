/*
 * Reads a sync change set into ExerciseGroups: three item lists and an optional error message.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;

public class SyncChangesAdapter extends JsonAdapter<ExerciseGroups> {
    @Override
    public ExerciseGroups parse(final JsonObject json, final JsonDeserializationContext context) {
        // The "adds", "updates" and "deletes" arrays become the primary, secondary and tertiary
        // items. Each element is parsed by SyncEntryAdapter through the ExerciseGroups.Group
        // entry.
        ExerciseGroups.Builder builder = new ExerciseGroups.Builder()
                .setPrimaryItems(this.<ExerciseGroups.Group>getList(json, "adds", ExerciseGroups.Group.class, context))
                .setSecondaryItems(this.<ExerciseGroups.Group>getList(json, "updates", ExerciseGroups.Group.class, context))
                .setTertiaryItems(this.<ExerciseGroups.Group>getList(json, "deletes", ExerciseGroups.Group.class, context));
        JsonElement error = json.get("error");
        // A missing or JSON-null "error" sets no label; any other value must be an object, since
        // getAsJsonObject throws otherwise.
        if ((error != null) && !error.isJsonNull()) {
            builder.setLabel(getString(error.getAsJsonObject(), "message"));
        }
        return builder.build5();
    }
}
