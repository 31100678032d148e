package com.elnezo.cuebiqsdk.sdk2.models.rawserver

/**
 * Advertising id status as the server names it.
 */
enum class TrackingGAIDStatus {
    ENABLED, DISABLED
}
