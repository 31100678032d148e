/*
 * Tracks what has been synced with the server: whether consent is synced, the location status and
 * the GAID state.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

data class ServerSynchronizationStatus(
    val regulationConsentIsSynced: Boolean,
    val locationStatus: LocationStatus,
    val syncGAID: SyncGAID
) {
    companion object {
        /**
         * Initial state: consent not synced, location Unknown, GAID never sent.
         */
        fun starting() = ServerSynchronizationStatus(
            regulationConsentIsSynced = false,
            locationStatus = LocationStatus.Unknown,
            syncGAID = SyncGAID.NeverSent
        )
    }
}
