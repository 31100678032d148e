package com.elnezo.cuebiqsdk.sdk2.models

import java.util.Date

/**
 * What one collected entry holds: a location, custom events, or both.
 */
sealed class Category {

    data class Location(
        val coordinates: Coordinates,
        val accuracy: Float,
        val altitude: Double,
        val bearing: Float,
        val speed: Int,
        val timestamp: Date
    ) : Category()

    data class Event(
        val eventList: List<CEvent>,
        val timestamp: Date
    ) : Category()

    data class Both(
        val location: Location,
        val event: List<CEvent>
    ) : Category()
}
