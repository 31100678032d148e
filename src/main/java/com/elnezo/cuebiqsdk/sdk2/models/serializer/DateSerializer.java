/*
 * Converts Date values to and from JSON strings for Gson, using a fixed UTC pattern with
 * milliseconds and a literal Z. Serialization writes the formatted text, or JSON null for a null
 * date. Deserialization parses the text, then returns a plain Date or a java.sql Date, Timestamp
 * or Time, depending on the requested type.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer;

import com.elnezo.cuebiqsdk.sdk2.extension.TimeExtensionKt;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gson (de)serializer for Date and its java.sql subtypes, using a UTC ISO-8601 format.
 */

public final class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Builds a new formatter on every call, so no SimpleDateFormat instance, which holds mutable
     * parse state, is shared between calls or threads.
     */
    private final SimpleDateFormat getFormatter() {

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The Z in the pattern is only literal text, so this zone setting is what makes both
        // output and parsed values UTC.
        f.setTimeZone(TimeExtensionKt.getUTC());

        return f;
    }

    @Nullable
    @Override
    public Date deserialize(@Nullable JsonElement json, @Nullable Type typeOfT,
                            @Nullable JsonDeserializationContext context) {

        // Objects, arrays and JsonNull yield no string, which leads to a null date and then the
        // JsonParseException below.
        JsonPrimitive primitive = (json instanceof JsonPrimitive) ? (JsonPrimitive) json : null;
        String string = (primitive != null) ? primitive.getAsString() : null;
        SimpleDateFormat formatter = getFormatter();
        Date date;
        try {
            date = (string != null) ? formatter.parse(string) : null;
        } catch (ParseException e) {
            // A malformed string surfaces as the original checked ParseException, not as a
            // JsonParseException.
            throw sneakyThrow(e);
        }

        if (date == null) {
            throw new JsonParseException("Failed to parsing Date object");
        } else if (Intrinsics.areEqual(typeOfT, Date.class)) {
            return date;
        } else if (Intrinsics.areEqual(typeOfT, java.sql.Date.class)) {
            return new java.sql.Date(date.getTime());
        } else if (Intrinsics.areEqual(typeOfT, Timestamp.class)) {
            return new Timestamp(date.getTime());
        } else if (Intrinsics.areEqual(typeOfT, Time.class)) {
            return new Time(date.getTime());
        } else {
            throw new IllegalArgumentException("The type of Date is not correct: " + typeOfT);
        }
    }

    @NotNull
    @Override
    public JsonElement serialize(@Nullable Date src, @Nullable Type typeOfSrc,
                                 @Nullable JsonSerializationContext context) {

        SimpleDateFormat formatter = getFormatter();
        String formatted = (src != null) ? formatter.format(src) : null;
        JsonPrimitive jsonPrimitive = (formatted != null) ? new JsonPrimitive(formatted) : null;

        return (jsonPrimitive != null) ? jsonPrimitive : JsonNull.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is not checked at runtime, so the original exception is
        // thrown as it is; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
