/*
 * Applies a consent event in three ordered steps: it writes the updated consent into the SDK
 * status through the accessor's modify, then sets the GDPR status provider from the event's
 * granted flag only if that write succeeded, and finally asks the remote synchronization to update
 * the server. A failed write ends the call early, so the provider and the server never see a
 * consent that was not stored.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation;

import com.elnezo.cuebiqsdk.gdpr.GDPRStatusProvider;
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessorKt;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.ConsentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class RegulationConsentUpdate {
    private final SDKStatusAccessor sdkStatusAccessor;
    private final RegulationConsentRemoteSynchronization syncWithServer;

    public RegulationConsentUpdate(@NotNull SDKStatusAccessor sdkStatusAccessor, @NotNull RegulationConsentRemoteSynchronization syncWithServer) {
        this.sdkStatusAccessor = sdkStatusAccessor;
        this.syncWithServer = syncWithServer;
    }

    @NotNull
    public final QTry<Unit, ElnezoError> updateRegulationConsent(@NotNull final RegulationConsentEvent regulationConsentEvent, @NotNull final GDPRStatusProvider gdprStatusProvider) {
        // Store the new consent and, once stored, apply it to the GDPR status provider
        final QTry<Unit, ElnezoError> storeResult = SDKStatusAccessorKt.modify(this.sdkStatusAccessor, new Function1<SDKStatus, SDKStatus>() {
            @Override
            @NotNull
            public final SDKStatus invoke(@NotNull SDKStatus sDKStatus) {
                // The function gets the current status and returns a copy whose consent is rebuilt
                // from the event's granted flag, flow and text; modify stores what this function
                // returns.
                return sDKStatus.copy(ConsentKt.updateRegulationConsent(sDKStatus.getConsent(), regulationConsentEvent.getGranted(), regulationConsentEvent.getConsentFlow(), regulationConsentEvent.getConsentText()));
            }
        });
        storeResult.onSuccess(new Function1<Unit, Unit>() {
            @Override
            public Unit invoke(@NotNull Unit unit) {
                // Both provider flags take the same granted value, so a denial turns off
                // compliance and also collection for non-GDPR countries.
                gdprStatusProvider.setCompliance(regulationConsentEvent.getGranted());
                gdprStatusProvider.setCollectionEnableStatusForNonGDPRCountry(regulationConsentEvent.getGranted());
                return Unit.INSTANCE;
            }
        });
        // If storing the consent failed, that failure is returned and no sync runs.
        if (storeResult instanceof QTry.Failure) {
            return storeResult;
        }
        // After a successful store, the caller gets the sync result, so a sync failure is reported
        // even though the consent is already saved locally and applied to the provider.
        return this.syncWithServer.updateServerIfNeeded();
    }
}
