/*
 * Represents location state as Unknown or as a Known pair of service and permission statuses, each
 * with a JSON subtype tag. build collapses an unknown service status to Unknown.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable

sealed class LocationStatus: JsonSerializable {
    override fun getSubtype(): String = when(this) {
        is Unknown -> "unknown"
        is Known -> "known"
    }

    object Unknown : LocationStatus() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Equality is by class, so any instance of Unknown's class equals this object, not
            // only the same reference.
            return Unknown::class.java == other?.javaClass
        }

        override fun hashCode(): Int = Unknown::class.java.hashCode()
    }

    data class Known(
        val locationServiceStatus: LocationServiceStatus,
        val locationPermissionStatus: LocationPermissionStatus
    ) : LocationStatus()

    companion object {
        fun build(
            service: LocationServiceStatus,
            permission: LocationPermissionStatus
        ): LocationStatus {
            // A service status of UNKNOWN discards the permission argument. Any other service
            // value keeps both fields in Known, whatever the permission is.
            return when(service) {
                LocationServiceStatus.UNKNOWN -> {
                    // if service status is unknown -> the other status must be unknown as well
                    Unknown
                }
                else -> {
                    Known(
                        locationServiceStatus = service,
                        locationPermissionStatus = permission
                    )

                }
            }
        }
    }
}
