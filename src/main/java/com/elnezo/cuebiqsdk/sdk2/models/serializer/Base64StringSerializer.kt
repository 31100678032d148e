/*
 * Gson adapter that writes a Base64String as a bare JSON string and reads it back from one.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer

import com.elnezo.cuebiqsdk.sdk2.models.rawserver.Base64String
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class Base64StringSerializer : JsonSerializer<Base64String>, JsonDeserializer<Base64String> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Base64String? {
        // The cast is unchecked. An object, an array or JsonNull throws ClassCastException here
        // instead of a JsonParseException.
        val value = (json as JsonPrimitive).asString
        return Base64String(value)
    }

    override fun serialize(src: Base64String, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // The wrapper's toString is the text written, and deserialize reads it back via asString,
        // so the two must agree.
        return JsonPrimitive(src.toString())
    }

}
