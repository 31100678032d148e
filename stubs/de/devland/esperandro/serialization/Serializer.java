/*
 * Stand-in for Esperandro's serializer interface (see de.devland.esperandro.Esperandro).
 */
package de.devland.esperandro.serialization;

public interface Serializer {
    String serialize(Object object);

    <T> T deserialize(String serializedObject, Class<T> type);
}
