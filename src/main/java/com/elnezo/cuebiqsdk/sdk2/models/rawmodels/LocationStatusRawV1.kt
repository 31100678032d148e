/*
 * Serializable raw location status: Unknown, or Known with service and permission statuses;
 * getSubtype returns "unknown" or "known".
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable

sealed class LocationStatusRawV1 : JsonSerializable {
    object Unknown : LocationStatusRawV1() {
        /**
         * Any instance of this class counts as equal, not only this reference; the hash follows
         * the class, so equal values hash alike.
         */
        override fun equals(other: Any?): Boolean =
            other?.javaClass == this::class.java

        override fun hashCode(): Int =
            this::class.java.hashCode()
    }

    data class Known(
        val locationServiceStatus: LocationServiceStatusRawV1,
        val locationPermissionStatus: LocationPermissionStatusRawV1
    ) : LocationStatusRawV1()

    override fun getSubtype(): String =
            when (this) {
                is Unknown -> "unknown"
                is Known -> "known"
            }
}
