/*
 * Runs the init-time sync by refreshing the GAID locally through RetrieveAndUpdateGAID, then
 * chaining the regulation consent, GAID and location status server updates in that order with
 * flatMap.
 */
package com.elnezo.cuebiqsdk.sdk2.init;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.kotlinfeat.QTryKt;
import com.elnezo.cuebiqsdk.sdk2.regulation.RegulationConsentServerUpdate;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class UpdateServerInit {
    private final RegulationConsentServerUpdate regulationConsentUpdate;
    private final LocationStatusServerUpdate locationStatusUpdate;
    private final RetrieveAndUpdateGAID retrieveAndUpdateGAID;
    private final GAIDServerUpdate gaidServerUpdate;

    public UpdateServerInit(@NotNull RegulationConsentServerUpdate regulationConsentUpdate,
            @NotNull LocationStatusServerUpdate locationStatusUpdate,
            @NotNull RetrieveAndUpdateGAID retrieveAndUpdateGAID, @NotNull GAIDServerUpdate gaidServerUpdate) {
        this.regulationConsentUpdate = regulationConsentUpdate;
        this.locationStatusUpdate = locationStatusUpdate;
        this.retrieveAndUpdateGAID = retrieveAndUpdateGAID;
        this.gaidServerUpdate = gaidServerUpdate;
    }

    @NotNull
    public final QTry<Unit, ElnezoError> updateIfNeeded() {
        // Each server update's result passes through QTryKt.discardError before flatMap links it
        // into the chain. Whether a later step runs depends on how QTry.flatMap treats the result
        // before it, and the first result in the chain is the local GAID refresh.
        return retrieveAndUpdateGAID.retrieveAndUpdate()
                .flatMap(it -> QTryKt.discardError(regulationConsentUpdate.updateServerIfNeeded()))
                .flatMap(it -> QTryKt.discardError(gaidServerUpdate.updateServerIfNeeded()))
                .flatMap(it -> QTryKt.discardError(locationStatusUpdate.updateServerIfNeeded()));
    }
}
