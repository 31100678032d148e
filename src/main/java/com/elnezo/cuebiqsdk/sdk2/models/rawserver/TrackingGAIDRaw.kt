/*
 * Builds a server-bound record of the GAID tracking status, stamped with the device's current
 * time, locale and OS version read from GlobalKt.getCurrent().
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.sdk2.GlobalKt
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID
import java.util.Date

data class TrackingGAIDRaw(
    val status: String,
    val deviceTimestamp: Date,
    val locale: String?,
    val osVersion: String?
) {
    companion object {
        fun buildFrom(status: GAID.Status): TrackingGAIDRaw {
            return TrackingGAIDRaw(
                status = when (status) {
                    GAID.Status.Enabled -> TrackingGAIDStatus.ENABLED.name
                    GAID.Status.Disabled -> TrackingGAIDStatus.DISABLED.name
                },
                deviceTimestamp = GlobalKt.getCurrent().date(),
                locale = GlobalKt.getCurrent().locale()?.toString(),
                osVersion = GlobalKt.getCurrent().osVersion().toInt().toString()
            )
        }
    }
}
