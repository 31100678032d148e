/*
 * Holds a snapshot of device and app state. Only debugMode and locationStatus must be supplied,
 * and every other field defaults to null when unknown.
 */
package com.elnezo.cuebiqsdk.sdk2.models

import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationPermissionStatus
import java.util.Date

data class Metadata(
        val lastSeen: Date? = null,
        val debugMode: Boolean,

        val batteryLevel: Float? = null,
        val dataConnectionType: String? = null,
        val isRoaming: Boolean? = null,
        val isInBackground: Boolean? = null,
        val ipAddress: IpAddress? = null,
        val locationStatus: LocationPermissionStatus
)
