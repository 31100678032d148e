/*
 * Converts the server synchronization status between its domain model and a raw V1 form that has
 * the same three fields. fromModel and toModel each copy the consent sync flag as it is. They map
 * the location status and the GAID sync state case by case. The companion's conversion puts both
 * directions into one Conversion object.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationStatus
import com.elnezo.cuebiqsdk.sdk2.models.consent.ServerSynchronizationStatus
import com.elnezo.cuebiqsdk.sdk2.models.consent.SyncGAID
import com.elnezo.cuebiqsdk.sdk2.storage.Conversion

data class ServerSynchronizationStatusRawV1(
        val regulationConsentIsSynced: Boolean,
        val locationStatus: LocationStatusRawV1,
        val syncGAID: SyncGAIDRawV1
) {
    companion object {
        /**
         * The function references are passed in the order toModel, then fromModel, which matches
         * the type parameters: raw first, then model.
         */
        val conversion = Conversion<ServerSynchronizationStatusRawV1, ServerSynchronizationStatus>(
                ServerSynchronizationStatusRawV1::toModel,
                this::fromModel
        )

        fun fromModel(serverStatus: ServerSynchronizationStatus): ServerSynchronizationStatusRawV1 {
            // Each when expression covers every case of its sealed type, so a new location or GAID
            // state must be handled here before this compiles.
            return ServerSynchronizationStatusRawV1(
                    regulationConsentIsSynced = serverStatus.regulationConsentIsSynced,
                    locationStatus = when (val locationStatus = serverStatus.locationStatus) {
                        is LocationStatus.Known -> LocationStatusRawV1.Known(
                                locationServiceStatus = LocationServiceStatusRawV1.fromModel(locationStatus.locationServiceStatus),
                                locationPermissionStatus = LocationPermissionStatusRawV1.fromModel(locationStatus.locationPermissionStatus)
                        )
                        // Unknown holds no data, so it maps directly to the raw Unknown object.
                        LocationStatus.Unknown -> LocationStatusRawV1.Unknown
                    },
                    syncGAID = when (val syncGAID = serverStatus.syncGAID) {
                        // Only PreviousAndCurrentShouldBeSend holds data, the previous GAID, which
                        // is copied across. The other three states map one-to-one.
                        SyncGAID.CurrentShouldBeSend -> SyncGAIDRawV1.CurrentShouldBeSend
                        SyncGAID.NeverSent -> SyncGAIDRawV1.NeverSent
                        is SyncGAID.PreviousAndCurrentShouldBeSend -> SyncGAIDRawV1.PreviousAndCurrentShouldBeSend(syncGAID.previousGaid)
                        SyncGAID.Sent -> SyncGAIDRawV1.Sent
                    }
            )
        }
    }

    /**
     * This runs fromModel's mapping the other way. The service status is converted through the
     * LocationServiceStatusRawV1Kt function, while the permission status uses its own toModel.
     */
    fun toModel(): ServerSynchronizationStatus =
            ServerSynchronizationStatus(
                    regulationConsentIsSynced = this.regulationConsentIsSynced,
                    locationStatus = when (val locationStatus = this.locationStatus) {
                        is LocationStatusRawV1.Known -> LocationStatus.Known(
                                locationServiceStatus = LocationServiceStatusRawV1Kt.toModel(locationStatus.locationServiceStatus),
                                locationPermissionStatus = locationStatus.locationPermissionStatus.toModel()
                        )
                        LocationStatusRawV1.Unknown -> LocationStatus.Unknown
                    },
                    syncGAID = when (val syncGAID = this.syncGAID) {
                        // The previousGaid value passes through unchanged, so a status that goes
                        // raw to model and back keeps the same previous GAID.
                        SyncGAIDRawV1.CurrentShouldBeSend -> SyncGAID.CurrentShouldBeSend
                        SyncGAIDRawV1.NeverSent -> SyncGAID.NeverSent
                        is SyncGAIDRawV1.PreviousAndCurrentShouldBeSend -> SyncGAID.PreviousAndCurrentShouldBeSend(syncGAID.previousGaid)
                        SyncGAIDRawV1.Sent -> SyncGAID.Sent
                    }
            )
}
