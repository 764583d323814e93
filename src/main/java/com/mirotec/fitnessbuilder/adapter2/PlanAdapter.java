/*
 * Builds a Username whose only value is what getErrorMessage extracts from the JSON object; no
 * other key is read.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Username;

public class PlanAdapter extends JsonAdapter<Username> {
    @Override
    public Username parse(final JsonObject json, final JsonDeserializationContext context) {
        return new Username.Builder()
                .setValue(getErrorMessage(json))
                .build();
    }
}
