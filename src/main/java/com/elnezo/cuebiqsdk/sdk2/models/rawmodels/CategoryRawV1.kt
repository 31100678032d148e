/*
 * Converts between the Category model and a raw mirror of it, with one nested data class per model
 * variant. Each variant's fromModel copies scalar fields and converts nested coordinates and
 * events through their own raw classes, and toModel reverses this. The companion fromModel picks
 * the variant, and getSubtype reports a string tag for it through JsonSerializable.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.CEvent
import com.elnezo.cuebiqsdk.sdk2.models.Category
import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable
import java.util.Date

sealed class CategoryRawV1 : JsonSerializable {

    /**
     * Each variant has a fixed tag string. Because this when is exhaustive over the sealed class,
     * adding a variant will not compile until it gets a tag here.
     */
    override fun getSubtype(): String {
        return when(this) {
            is Location -> "location"
            is Event -> "event"
            is Both -> "both"
        }
    }

    data class Location(
        val coordinates: CoordinatesRawV1,
        val accuracy: Float,
        val altitude: Double,
        val bearing: Float,
        val speed: Int,
        val timestamp: Date
    ) : CategoryRawV1() {

        fun toModel() = Category.Location(
            coordinates.toModel(),
            accuracy,
            altitude,
            bearing,
            speed,
            timestamp
        )

        companion object {
            fun fromModel(cLoc: Category.Location) = Location(
                CoordinatesRawV1.fromModel(cLoc.coordinates),
                cLoc.accuracy,
                cLoc.altitude,
                cLoc.bearing,
                cLoc.speed,
                cLoc.timestamp
            )
        }
    }

    data class Event(
        val eventList: List<CEventRawV1>,
        val timestamp: Date
    ) : CategoryRawV1() {

        fun toModel() = Category.Event(
            eventList.map { it.toModel() },
            timestamp
        )

        companion object {
            fun fromModel(event: Category.Event) = Event(
                event.eventList.map { CEventRawV1.fromModel(it) },
                event.timestamp
            )
        }
    }

    /**
     * Nests a whole raw Location rather than flattening its fields, so both directions reuse
     * Location's converters. The event list keeps its order and may be empty.
     */
    data class Both(val location: Location, val event: List<CEventRawV1>) : CategoryRawV1() {

        fun toModel() = Category.Both(
            location.toModel(),
            event.map { it.toModel() }
        )

        companion object {
            fun fromModel(both: Category.Both) = Both(
                Location.fromModel(both.location),
                both.event.map { CEventRawV1.fromModel(it) }
            )
        }
    }

    companion object {
        /**
         * Entry point for converting any Category. The exhaustive when dispatches to the matching
         * variant's fromModel and returns the result as the sealed supertype.
         */
        fun fromModel(category: Category): CategoryRawV1 {
            return when(category) {
                is Category.Location -> Location.fromModel(category)
                is Category.Event -> Event.fromModel(category)
                is Category.Both -> Both.fromModel(category)
            }
        }
    }
}
