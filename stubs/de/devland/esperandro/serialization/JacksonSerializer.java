/*
 * Stand-in for Esperandro's JSON serializer (see de.devland.esperandro.Esperandro). It writes
 * objects as JSON through Gson, which the app already uses.
 */
package de.devland.esperandro.serialization;

import com.google.gson.Gson;

public class JacksonSerializer implements Serializer {
    private final Gson gson = new Gson();

    @Override
    public String serialize(Object object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T deserialize(String serializedObject, Class<T> type) {
        return gson.fromJson(serializedObject, type);
    }
}
