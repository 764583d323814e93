package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DateTimeAdapter implements JsonDeserializer, JsonSerializer<org.joda.time.m>
{
    private static final org.joda.time.e.b_2 formatter = org.joda.time.e.a_2.a("");

    @Override
    public org.joda.time.m deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context)
            throws JsonParseException
    {
        final String dateStr = json.getAsString();
        if (dateStr.length() == 0) {
            return null;
        }
        return formatter.c(dateStr);
    }

    public JsonElement serialize(final org.joda.time.m src, final Type typeOfSrc,
            final JsonSerializationContext context)
    {
        final String dateFormatAsString = src == null ? "" : formatter.a(src);
        return new JsonPrimitive(dateFormatAsString);
    }
}
