/*
 * Builds an SDKStatus snapshot from three caches and writes one back into them. get reads the
 * GAID, regulation consent and server synchronization status from their caches. set writes those
 * same three fields and folds any write errors into one failure.
 */
package com.elnezo.cuebiqsdk.sdk2

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError
import com.elnezo.cuebiqsdk.kotlinfeat.QTry
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus
import com.elnezo.cuebiqsdk.sdk2.models.consent.Consent
import com.elnezo.cuebiqsdk.sdk2.models.consent.Coverage
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationConsent
import com.elnezo.cuebiqsdk.sdk2.models.consent.ServerSynchronizationStatus
import com.elnezo.cuebiqsdk.sdk2.storage.CacheStorage

data class ConcreteSDKStatusAccessor(
        private val gaidStorage: CacheStorage<GAID>,
        private val regulationConsentStorage: CacheStorage<RegulationConsent>,
        private val serverSynchronizationStatusStorage: CacheStorage<ServerSynchronizationStatus>

) : SDKStatusAccessor {

    override fun get(): SDKStatus {
        return SDKStatus(
                consent = Consent(
                        gaid = gaidStorage.currentValue,
                        coverage = Coverage.Closed(GlobalKt.getCurrent().date()),
                        regulation = regulationConsentStorage.currentValue,
                        serverSynchronizationStatus = serverSynchronizationStatusStorage.currentValue
                )
        )
    }

    override fun set(sdkStatus: SDKStatus): QTry<Unit, ElnezoError> {
        // All three write calls run as arguments before zipMerge, so each write is attempted even
        // when another fails. Error pairs are combined with merge, and flatMap then replaces a
        // successful result with Unit.
        return QTry.zipMerge(
                gaidStorage.write(sdkStatus.consent.gaid),
                regulationConsentStorage.write(sdkStatus.consent.regulation),
                serverSynchronizationStatusStorage.write(sdkStatus.consent.serverSynchronizationStatus),

                { ei, ej -> ei.merge(ej) }
        ).flatMap {
            QTry.success(Unit)
        }
    }
}
