/*
 * Gson adapter that maps IpAddressRawV1 to and from a JSON object with a single ip property.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer

import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.IpAddressRawV1
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class IpAddressRawV1Serializer : JsonSerializer<IpAddressRawV1>, JsonDeserializer<IpAddressRawV1> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): IpAddressRawV1? {
        // Expects an object carrying an ip key. A missing key makes get return null, so asString
        // fails, and a non-object input fails the cast.
        return IpAddressRawV1((json as JsonObject).get("ip").asString)
    }

    override fun serialize(v: IpAddressRawV1?, type: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            // A null value still produces an object, with ip set to JSON null.
            addProperty("ip", v?.ip)
        }
    }
}
