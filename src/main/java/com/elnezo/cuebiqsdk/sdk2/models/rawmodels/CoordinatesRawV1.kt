/*
 * Raw two-field mirror of Coordinates. toModel and fromModel copy latitude and longitude
 * unchanged, with no range checks or rounding.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.Coordinates

data class CoordinatesRawV1(
    val latitude: Double,
    val longitude: Double
) {
    fun toModel() = Coordinates(latitude, longitude)

    companion object {
        fun fromModel(coordinates: Coordinates) =
            CoordinatesRawV1(coordinates.latitude, coordinates.longitude)
    }
}
