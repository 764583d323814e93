/*
 * Base Gson adapter for the classes below to extend. Gson calls deserialize, which hands the
 * element to parse as a JsonObject, and calls serialize for output; both return null here unless a
 * subclass overrides them. The other methods are field readers and writers that tolerate null,
 * shared by the subclasses. Each getX takes the containing object and a key, and returns null, 0,
 * 0.0f or false when the object is null, the key is absent or the value is JSON null. Nested
 * objects and lists go back through the Gson context, so the adapters registered for their element
 * types run on them.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonParseException;
import com.mirotec.fitnessbuilder.callback.Function;
import com.mirotec.fitnessbuilder.util.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * A {deserializer,serializer} for Gson.
 */
public class JsonAdapter<T> implements com.google.gson.JsonDeserializer<T>, com.google.gson.JsonSerializer<T> {

    @Override
    public T deserialize(com.google.gson.JsonElement json, Type typeOfT,
                         com.google.gson.JsonDeserializationContext context) throws JsonParseException {
        // An element that is not an object, such as an array or a primitive, makes getAsJsonObject
        // throw instead of returning null.
        return json == null ? null : parse(json.getAsJsonObject(), context);
    }

    public T parse(com.google.gson.JsonObject response, com.google.gson.JsonDeserializationContext context) {
        return null;
    }

    @Override
    public com.google.gson.JsonElement serialize(T src, Type type, com.google.gson.JsonSerializationContext context) {
        return null;
    }

    /**
     * A null list leaves the key out of root, while an empty list writes an empty array. Each
     * element is serialized through the context as clazz.
     */
    public <Obj> void putList(com.google.gson.JsonObject root, String name,
                              List<Obj> list, Class<Obj> clazz, com.google.gson.JsonSerializationContext context) {
        if (list == null) {
            return;
        }
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        for (int pos = 0; pos < list.size(); pos++) {
            array.add(context.serialize(list.get(pos), clazz));
        }
        root.add(name, array);
    }

    public boolean hasKey(com.google.gson.JsonObject obj, String name) {
        return obj != null && obj.has(name);
    }

    public String getString(com.google.gson.JsonObject obj, String name) {
        if (obj == null) {
            return null;
        }
        com.google.gson.JsonElement val = obj.get(name);
        // Numbers and booleans come back in their string form. A missing key and an explicit JSON
        // null both give null.
        return val == null || val.isJsonNull() ? null : val.getAsString();
    }

    public String getSanitizedString(com.google.gson.JsonObject obj, String name) {
        // The value is read through getString, so a missing or JSON-null field reaches
        // normalizeNewlines as null.
        return StringUtils.normalizeNewlines(getString(obj, name));
    }

    public int getInt(com.google.gson.JsonObject obj, String name) {
        if (obj == null) {
            return 0;
        }
        com.google.gson.JsonElement val = obj.get(name);
        // Absent, JSON null and a real 0 all return 0, so callers that must tell them apart use
        // hasKey or getIntOrDefault.
        return val == null || val.isJsonNull() ? 0 : val.getAsInt();
    }

    public int getIntOrDefault(com.google.gson.JsonObject obj, String name, int defaultVal) {
        if (obj == null) {
            return defaultVal;
        }
        com.google.gson.JsonElement val = obj.get(name);
        return val == null || val.isJsonNull() ? defaultVal : val.getAsInt();
    }

    public boolean getBoolean(com.google.gson.JsonObject obj, String name) {
        if (obj == null) {
            return false;
        }
        com.google.gson.JsonElement val = obj.get(name);
        // Returns true for JSON true, for the string "true" in any case, or for "Y"/"y". Gson
        // reads a string primitive with Boolean.parseBoolean, so "Y" fails getAsBoolean and is
        // caught by the second test. A number such as 1 gives false.
        return val != null && !val.isJsonNull() && (val.getAsBoolean() || "Y".equalsIgnoreCase(val.getAsString()));
    }

    public long getLong(com.google.gson.JsonObject obj, String name) {
        if (obj == null) {
            return 0L;
        }
        com.google.gson.JsonElement val = obj.get(name);
        return val == null || val.isJsonNull() ? 0L : val.getAsLong();
    }

    public float getFloat(com.google.gson.JsonObject obj, String name) {
        if (obj == null) {
            return 0.0f;
        }
        com.google.gson.JsonElement val = obj.get(name);
        return val == null || val.isJsonNull() ? 0.0f : val.getAsFloat();
    }

    /**
     * Reads a numeric seconds value and passes it to converter in milliseconds. Returns null for a
     * null object, for a missing or JSON-null key, or for a value that truncates to 0 ms.
     */
    private <Obj> Obj getConverted(com.google.gson.JsonObject obj, String name,
                                   Function<Long, Obj> converter) {
        if (obj == null) {
            return null;
        }

        com.google.gson.JsonElement sec = obj.get(name);
        Obj value = null;

        if (sec != null && !sec.isJsonNull()) {
            // The value is given in seconds; the converter takes milliseconds
            long time = (long) (sec.getAsDouble() * 1.0E3D);
            // For example, 1.5 becomes 1500 ms. A value of 0, or anything under 0.001 s, truncates
            // to 0, so an epoch-zero value reads as absent.
            if (time != 0) {
                value = converter.apply(time);
            }
        }
        return value;
    }

    public org.joda.time.LocalDateTime getDate(com.google.gson.JsonObject obj, String name) {
        // The cast is needed because the converter is the raw Function type. MillisToDateTime
        // builds the LocalDateTime from the milliseconds in the default time zone.
        return (org.joda.time.LocalDateTime) getConverted(obj, name, MillisToDateTime.getInstance());
    }

    public org.joda.time.LocalDateTime getIsoDate(com.google.gson.JsonObject obj, String name) {
        String serializedDate = getString(obj, name);
        org.joda.time.LocalDateTime date = null;
        if (serializedDate != null) {
            // The trailing Z is a literal in the pattern and the zone is forced to UTC, so the
            // text is read as a UTC instant. Text that does not match the pattern makes
            // parseDateTime throw.
            long millis = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC().parseDateTime(serializedDate).getMillis();
            // The instant becomes local fields in the default time zone, the same way getDate
            // builds its values.
            date = new org.joda.time.LocalDateTime(millis);
        }
        return date;
    }

    public long[] getLongArray(com.google.gson.JsonObject obj, String name, com.google.gson.JsonDeserializationContext context) {
        if (obj == null) {
            return null;
        }
        long[] values = null;
        com.google.gson.JsonElement cur = obj.get(name);
        // A value that is not an array yields null, the same as a missing one, not an empty array.
        if (cur != null && cur.isJsonArray()) {
            values = context.deserialize(cur, long[].class);
        }
        return values;
    }

    public <Obj> Obj getObject(com.google.gson.JsonObject obj, String name, Class<Obj> clazz, com.google.gson.JsonDeserializationContext context) {
        // Only a JSON object under the key is deserialized. A primitive, an array or null there
        // gives null.
        if (obj != null && obj.has(name) && obj.get(name).isJsonObject()) {
            return context.deserialize(obj.get(name), clazz);
        }
        return null;
    }

    public <Obj> List<Obj> getList(com.google.gson.JsonObject obj, String name, Class<Obj> clazz, com.google.gson.JsonDeserializationContext context) {
        if (obj != null && obj.has(name) && obj.get(name).isJsonArray()) {
            // ListParameterizedType tells Gson the target is List<clazz>, so each element is
            // deserialized as clazz.
            return context.deserialize(obj.get(name),
                    new ListParameterizedType(clazz));
        }
        return null;
    }


    /**
     * Minimal ParameterizedType standing for List<elementType>. getList builds a new one on each
     * call. The owner type is null because List is a top-level type.
     */
    private class ListParameterizedType<X> implements ParameterizedType {
        private final Class<?> elementType;

        public ListParameterizedType(Class<X> elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{this.elementType};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    public long toEpochSeconds(org.joda.time.LocalDateTime date) {
        // Integer division truncates, so 1999 ms after the epoch gives 1. A null date gives 0. The
        // local fields are read in the default zone, matching how getDate builds dates.
        return date == null ? 0 : date.toDate().getTime() / 1000;
    }

    public String getErrorMessage(com.google.gson.JsonObject obj) {
        if (obj == null) {
            return null;
        }
        String message = null;
        com.google.gson.JsonElement error = obj.get("error");
        if (error != null && !error.isJsonNull()) {
            // The error value must be an object, otherwise getAsJsonObject throws.
            com.google.gson.JsonObject errorDetails = error.getAsJsonObject();
            message = getString(errorDetails, "message");
        }
        return message;
    }
}
