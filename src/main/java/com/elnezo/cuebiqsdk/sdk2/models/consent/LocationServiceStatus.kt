package com.elnezo.cuebiqsdk.sdk2.models.consent

/**
 * Whether the device's location service is on. The names are stored and sent as they are.
 */
enum class LocationServiceStatus {
    ON, OFF, UNKNOWN
}
