/*
 * Converts an Athlete to and from a flat JSON object with four keys. Parsing reads the keys
 * through the base-class getters, and serialize writes the same keys back.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.mirotec.fitnessbuilder.model.Athlete;

import java.lang.reflect.Type;

/**
 * Maps Athlete to log-screen JSON: screenServerId is server_id, orderNum is index and customType
 * is the numeric type.
 */
public class LogScreenAdapter extends JsonAdapter<Athlete> {

    @Override
    public Athlete parse(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {
        return parseLogScreen(json, context);
    }

    public Athlete parseLogScreen(com.google.gson.JsonObject json, com.google.gson.JsonDeserializationContext context) {
        // Missing keys take the getters' defaults: a null id, index 0, male false, and customType
        // false because 0 is not above 0.
        return new Athlete.Builder()
                .setScreenServerId(getString(json, "server_id"))
                .setOrderNum(getInt(json, "index"))
                .setMale(getBoolean(json, "is_male"))
                .setCustomType(getInt(json, "type") > 0)
                .create();
    }


    @Override
    public com.google.gson.JsonElement serialize(Athlete src, Type type, com.google.gson.JsonSerializationContext context) {
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();

        root.addProperty("server_id", src.screenServerId);
        root.addProperty("index", src.orderNum);
        root.addProperty("is_male", src.male);
        // Written as 1 or 0, so any positive type read back restores true. A type of 2 therefore
        // round-trips as 1.
        root.addProperty("type", src.customType ? 1 : 0);
        return root;
    }

}
