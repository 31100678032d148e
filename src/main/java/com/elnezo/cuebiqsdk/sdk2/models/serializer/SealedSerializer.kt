/*
 * Converts sealed-class hierarchies to and from a JSON envelope holding a subtype string and a
 * body with the variant's own fields. Each companion factory fixes the map from subtype keys to
 * concrete variant classes. Writing takes the key from the value's own subtype property. Reading
 * looks the key up in the map and hands the body back to Gson with the class it finds. The private
 * constructor means instances come only from these factories.
 */
package com.elnezo.cuebiqsdk.sdk2.models.serializer

import com.elnezo.cuebiqsdk.sdk2.models.consent.Coverage
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.CategoryRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.GAIDRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.LocationStatusRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.RegulationStatusRawV1
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.SyncGAIDRawV1
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Builder for ADT serialization with {@code subtype} and {@code body} properties.
 */
class SealedSerializer<T : JsonSerializable> private constructor(
    private val subtypeMap: Map<String, KClass<out T>>
) : JsonSerializer<T>, JsonDeserializer<T> {

    /**
     * Delegates using this instance's map. The generic result R is inferred as T, so the cast to T
     * is unchecked.
     */
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): T? {
        return deserializez(json, context, subtypeMap)
    }

    /**
     * The subtype written comes from the value itself, not from subtypeMap. A variant whose
     * subtype string is absent from the map therefore serializes without error but cannot be read
     * back.
     */
    override fun serialize(serializable: T?, type: Type?, context: JsonSerializationContext?): JsonElement {
        return serializez(serializable, context, serializable?.subtype)
    }

    companion object {
        /**
         * These key names are shared by both directions. Renaming one breaks reading JSON already
         * written under the old name.
         */
        private const val subtypeProperty = "subtype"
        private const val bodyProperty = "body"

        /**
         * Each key here must equal the subtype string the matching variant reports, or reading its
         * output fails with "No type found for key".
         */
        @JvmStatic
        fun forCategoryRawV1() =
            SealedSerializer(
                mapOf(
                    "location" to CategoryRawV1.Location::class,
                    "event" to CategoryRawV1.Event::class,
                    "both" to CategoryRawV1.Both::class
                )
            )

        @JvmStatic
        fun forConsentCoverage() =
            SealedSerializer(
                mapOf(
                    "closed" to Coverage.Closed::class,
                    "open" to Coverage.Open::class
                )
            )

        @JvmStatic
        fun forGAIDRawV1() =
            SealedSerializer(
                mapOf(
                    "available" to GAIDRawV1.Available::class,
                    "unavailable" to GAIDRawV1.Unavailable::class
                )
            )

        @JvmStatic
        fun forLocationStatusRawV1() =
            SealedSerializer(
                mapOf(
                    "known" to LocationStatusRawV1.Known::class,
                    "unknown" to LocationStatusRawV1.Unknown::class
                )
            )

        @JvmStatic
        fun forRegulationStatusRawV1() =
            SealedSerializer(
                mapOf(
                    "answered" to RegulationStatusRawV1.Answered::class,
                    "neverAnswered" to RegulationStatusRawV1.NeverAnswered::class
                )
            )

        /**
         * Keys are matched case-sensitively and exactly, including spelling such as
         * "previousAndCurrentShouldBeSend".
         */
        @JvmStatic
        fun forSyncGAIDRawV1() =
            SealedSerializer(
                mapOf(
                    "neverSent" to SyncGAIDRawV1.NeverSent::class,
                    "previousAndCurrentShouldBeSend" to SyncGAIDRawV1.PreviousAndCurrentShouldBeSend::class,
                    "currentShouldBeSend" to SyncGAIDRawV1.CurrentShouldBeSend::class,
                    "sent" to SyncGAIDRawV1.Sent::class
                )
            )
    }

    /**
     * Steps run in a fixed order: cast to an object, read the subtype, find the class, require a
     * context, then parse the body. For example, {"subtype":"open","body":{...}} read by
     * forConsentCoverage resolves to Coverage.Open, and the body is parsed as that class.
     */
    private fun <R> deserializez(
        json: JsonElement?,
        context: JsonDeserializationContext?,
        subtypeMap: Map<String, KClass<*>>
    ): R {
        val jsonObject = json as JsonObject
        // An unknown subtype string fails the map lookup and raises a JsonParseException naming
        // the key.
        val subtype = jsonObject[subtypeProperty].asString ?: throw JsonParseException("No subtype key found")
        val typeClass = subtypeMap[subtype]
            ?: throw JsonParseException("No type found for key: $subtype")
        val contextNotNull = context ?: throw JsonParseException("No context found")
        // The body is parsed as the concrete class found, not as T, using whatever adapter Gson
        // holds for that class.
        return contextNotNull.deserialize(jsonObject[bodyProperty], typeClass.java)
    }

    /**
     * context.serialize picks an adapter from the runtime class of src, so the body holds the
     * variant's fields.
     */
    private fun <R> serializez(
        src: R,
        context: JsonSerializationContext?,
        subtype: String?
    ): JsonElement {
        return JsonObject().apply {
            addProperty(subtypeProperty, subtype)
            // The context is checked after the subtype has been added, but the exception discards
            // the partly built object.
            add(bodyProperty, (context ?: throw JsonParseException("No context found")).serialize(src))
        }
    }

}
