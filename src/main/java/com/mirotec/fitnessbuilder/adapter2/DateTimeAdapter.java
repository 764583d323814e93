/*
 * Converts Joda LocalDateTime values to and from JSON strings in one fixed pattern. The empty
 * string stands for null in both directions.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DateTimeAdapter implements JsonDeserializer, JsonSerializer<org.joda.time.LocalDateTime>
{
    /**
     * The pattern has millisecond precision and no zone or offset. Joda formatters are immutable,
     * so this one static instance is shared by every call.
     */
    private static final org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    @Override
    public org.joda.time.LocalDateTime deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context)
            throws JsonParseException
    {
        final String dateStr = json.getAsString();
        // Empty text maps back to null, matching what serialize writes for null. Any other text
        // that does not fit the pattern makes parseLocalDateTime throw.
        if (dateStr.length() == 0) {
            return null;
        }
        return formatter.parseLocalDateTime(dateStr);
    }

    public JsonElement serialize(final org.joda.time.LocalDateTime src, final Type typeOfSrc,
            final JsonSerializationContext context)
    {
        // null is written as an empty string rather than JSON null, and deserialize reads that
        // back as null.
        final String dateFormatAsString = src == null ? "" : formatter.print(src);
        return new JsonPrimitive(dateFormatAsString);
    }
}
