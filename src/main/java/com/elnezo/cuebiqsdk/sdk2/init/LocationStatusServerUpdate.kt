/*
 * Reads the device's current location status and, when it is Known and differs from the status
 * last synced, sends it to the server through the sync client, then saves it into the persisted
 * SDK status. The call needs an Available GAID, the package name and the app key. It returns a
 * failure if any of these is missing or the status is not Known. A matching stored status returns
 * success without any network call.
 */
package com.elnezo.cuebiqsdk.sdk2.init

import com.elnezo.cuebiqsdk.ElnezoSDKImpl
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError
import com.elnezo.cuebiqsdk.kotlinfeat.QTry
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor
import com.elnezo.cuebiqsdk.sdk2.SdkContext
import com.elnezo.cuebiqsdk.sdk2.api.SyncLocationStatusClient
import com.elnezo.cuebiqsdk.sdk2.GlobalKt
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessorKt
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple3
import com.elnezo.cuebiqsdk.sdk2.extension.NullableExtensionKt
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID
import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationStatus
import com.elnezo.cuebiqsdk.sdk2.models.consent.updateLocationStatus

internal data class LocationStatusServerUpdate(
    private val sdkStatusAccessor: SDKStatusAccessor,
    private val syncLocationStatusClient: SyncLocationStatusClient,
    private val sdkContext: SdkContext
) {

    /**
     * Update the status to the server if needed, verifying the previous status.
     */
    fun updateServerIfNeeded(): QTry<Unit, ElnezoError> {
        // The permission status is read against the OS version, so the same permission state can
        // map differently on different OS releases.
        val locationStatus = LocationStatus.build(
            GlobalKt.getCurrent().locationServiceStatus(),
            GlobalKt.getCurrent().locationPermissionStatus(GlobalKt.getCurrent().osVersion())
        )

        ElnezoSDKImpl.log("LocationStatusServerUpdate -> locationStatus is: $locationStatus")

        // Only a Known status is synced; any other result fails at once, and neither the server
        // nor the stored status is touched.
        return if (locationStatus is LocationStatus.Known) {
            val locationStatusToSync = sdkStatusAccessor.get().consent.serverSynchronizationStatus.locationStatus
            // A sync is needed when the stored status is Unknown or differs from the current one,
            // for example a stored Unknown against a current Known.
            if (locationStatusToSync == LocationStatus.Unknown || locationStatusToSync != locationStatus) {

                // check if user is allow tracking (GAID != unknown)
                val gaid = sdkStatusAccessor.get().consent.gaid
                // A GAID that is not Available is cast to null. When params comes back null, a
                // missingMandatoryParam failure follows before any API call.
                val params = NullableExtensionKt.zip(gaid as? GAID.Available, GlobalKt.getCurrent().packageName(), sdkContext.appKey)
                val paramsTry: QTry<Tuple3<GAID.Available, String, String>, ElnezoError> =
                    if (params != null) QTry.success(params)
                    else QTry.failure(ElnezoError.missingMandatoryParam("mandatory param for API call"))

                paramsTry
                    .flatMap { (gaidAvailable, packageName, appKey) ->
                        ElnezoSDKImpl.log("LocationStatus API call started")
                        syncLocationStatusClient.executeCall(locationStatus, gaidAvailable.gaid, packageName, appKey)
                    }
                    // if API call succeed modify the SdkStatus persisted status
                    .onSuccess {
                        ElnezoSDKImpl.log("Modify saved LocationStatus: $locationStatus")
                        SDKStatusAccessorKt.modify(sdkStatusAccessor) {
                            // The stored status is rewritten only after the server call succeeds.
                            // A failed call leaves the old value, so the next run sees a
                            // difference and retries.
                            it.copy(consent = it.consent.updateLocationStatus(locationStatus))
                        }
                    }
                    .onFailure {
                        // Only logs here; the failure itself is still returned to the caller.
                        ElnezoSDKImpl.log("LocationStatusServerUpdate API call failed with: $it")
                    }
            } else {
                QTry.success(Unit)
            }
        } else {
            QTry.failure(ElnezoError.missingMandatoryParam("location status"))
        }
    }
}
