package com.elnezo.cuebiqsdk.sdk2.models.consent

/**
 * The location permission the app holds. The names are stored and sent as they are.
 */
enum class LocationPermissionStatus {
    WHEN_IN_USE, ALWAYS, DENIED
}
