package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationStatus

/**
 * Wire form of a known location status: the enum names of the service and permission states.
 */
data class LocationStatusRaw(
    val locationServiceStatus: String,
    val locationPermissionStatus: String
) {
    companion object {
        fun fromLocationService(locationStatus: LocationStatus.Known) = LocationStatusRaw(
            locationStatus.locationServiceStatus.name,
            locationStatus.locationPermissionStatus.name
        )
    }
}
