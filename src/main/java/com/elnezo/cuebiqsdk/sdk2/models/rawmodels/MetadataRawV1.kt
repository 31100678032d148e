/*
 * Maps device metadata between its raw V1 form and the Metadata model in both directions. Plain
 * fields are copied as they are, and the nested IP address and location permission status are
 * converted through their own raw types.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.Metadata
import java.util.Date

data class MetadataRawV1(
    val lastSeen: Date? = null,
    val debugMode: Boolean,
    val batteryLevel: Float? = null,
    val dataConnectionType: String? = null,
    val isRoaming: Boolean? = null,
    val isInBackground: Boolean? = null,
    val ipAddress: IpAddressRawV1? = null,
    val locationStatus: LocationPermissionStatusRawV1
) {

    /**
     * A null ipAddress stays null, while locationStatus is non-null and so is converted on every
     * call.
     */
    fun toModel(): Metadata {
        return Metadata(
            lastSeen = lastSeen,
            debugMode = debugMode,
            batteryLevel = batteryLevel,
            dataConnectionType = dataConnectionType,
            isRoaming = isRoaming,
            isInBackground = isInBackground,
            ipAddress = ipAddress?.toModel(),
            locationStatus = locationStatus.toModel()
        )
    }

    companion object {

        /**
         * Mirrors toModel field by field, and ipAddress is converted only when present.
         */
        fun fromModel(metadata: Metadata): MetadataRawV1 =
            MetadataRawV1(
                lastSeen = metadata.lastSeen,
                debugMode = metadata.debugMode,
                batteryLevel = metadata.batteryLevel,
                dataConnectionType = metadata.dataConnectionType,
                isRoaming = metadata.isRoaming,
                isInBackground = metadata.isInBackground,
                ipAddress = metadata.ipAddress?.let { IpAddressRawV1.fromModel(it) },
                locationStatus = LocationPermissionStatusRawV1.fromModel(metadata.locationStatus)
            )
    }
}
