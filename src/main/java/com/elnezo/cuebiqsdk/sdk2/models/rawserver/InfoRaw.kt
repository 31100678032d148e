package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.sdk2.extension.DateExtensionKt
import com.elnezo.cuebiqsdk.sdk2.models.Category
import com.elnezo.cuebiqsdk.sdk2.models.Info
import com.elnezo.cuebiqsdk.sdk2.models.InfoKt
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress

/**
 * Wire form of Info; the short names are the JSON keys. aa events, d location, e time in seconds,
 * k last seen in seconds, n an IPv4 and o an IPv6 address, h debug mode, f battery level, j
 * connection type, l roaming, i in background. InfoRawKt.toInfo reads it back.
 */
data class InfoRaw(
    val aa: List<EventRaw>?,
    val d: LocationRaw?,
    val e: Long,
    val k: Long?,
    val n: String?,
    val o: String?,
    val h: Boolean,
    val f: Float?,
    val j: String?,
    val l: Boolean?,
    val i: Boolean?,
    val locationStatus: String?
) {
    constructor(info: Info) : this(
        aa = when (val category = info.category) {
            is Category.Location -> null
            is Category.Event -> category.eventList.map { EventRaw(it) }
            is Category.Both -> category.event.map { EventRaw(it) }
        },
        d = InfoKt.getLocation(info.category)?.let { LocationRaw(it) },
        e = DateExtensionKt.toSeconds(InfoKt.getTimestamp(info.category)),
        k = info.metadata.lastSeen?.let { DateExtensionKt.toSeconds(it) },
        n = info.metadata.ipAddress?.takeIf { it.type == IpAddress.IpType.V4 }?.ip,
        o = info.metadata.ipAddress?.takeIf { it.type == IpAddress.IpType.V6 }?.ip,
        h = info.metadata.debugMode,
        f = info.metadata.batteryLevel,
        j = info.metadata.dataConnectionType,
        l = info.metadata.isRoaming,
        i = info.metadata.isInBackground,
        locationStatus = info.metadata.locationStatus.name
    )
}

/**
 * Wire form of a location: a altitude, b accuracy, c latitude, d longitude, i speed, j bearing.
 */
data class LocationRaw(
    val a: Double,
    val b: Float,
    val c: Double,
    val d: Double,
    val i: Int,
    val j: Float
) {
    constructor(location: Category.Location) : this(
        location.altitude,
        location.accuracy,
        location.coordinates.latitude,
        location.coordinates.longitude,
        location.speed,
        location.bearing
    )
}
