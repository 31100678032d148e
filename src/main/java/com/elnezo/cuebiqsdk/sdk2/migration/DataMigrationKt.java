/*
 * Carries a legacy GDPR compliance answer over into the consent model. It acts only when the
 * stored regulation status is NeverAnswered and the legacy status is not UNKNOWN. In that case it
 * sets the collection-enable flag to true unless the legacy status is REFUSED. It then writes a
 * regulation consent that counts as accepted only for ACCEPTED, recorded as coming from the
 * CONSENT_NOTICE flow with an empty string as the last argument.
 */
package com.elnezo.cuebiqsdk.sdk2.migration;

import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.gdpr.GDPRStatusProvider;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessorKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.Consent;
import com.elnezo.cuebiqsdk.sdk2.models.consent.ConsentKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class DataMigrationKt {
    public static final void migrationConsent(
            @NotNull Function0<? extends SDKStatusAccessor> getAccessor,
            @NotNull Function0<? extends GDPRStatusProvider.GDPRComplianceStatus> getGDPRComplianceStatus,
            @NotNull Function1<? super Boolean, Unit> updateCollectionEnableStatusForNonGDPRCountry) {
        Consent consent = getAccessor.invoke().get().getConsent();
        boolean oldConsent = consent.getRegulation().getRegulationStatus() instanceof RegulationStatus.NeverAnswered;
        GDPRStatusProvider.GDPRComplianceStatus status = getGDPRComplianceStatus.invoke();
        // Example: NeverAnswered with legacy REFUSED migrates and disables collection, while any
        // other regulation status, or a legacy UNKNOWN, leaves everything unchanged.
        boolean migrationNeeded = oldConsent && status != GDPRStatusProvider.GDPRComplianceStatus.UNKNOWN;

        if (migrationNeeded) {
            // getGDPRComplianceStatus is invoked again here and in the steps below instead of
            // reusing status, so each use reads the provider afresh.
            String oldConsentStr = getGDPRComplianceStatus.invoke().name();

            // Only when the consent was not explicitly given in the consent flow:
            // update the collection enable flag from the old consent status.
            // If the old consent status was REFUSED, data collection is not allowed.
            ElnezoSDKImpl.log("migrationConsent -> old explicit consent was given as " + oldConsentStr + " and migration is needed");
            updateCollectionEnableStatusForNonGDPRCountry.invoke(
                    getGDPRComplianceStatus.invoke() != GDPRStatusProvider.GDPRComplianceStatus.REFUSED
            );

            // The new consent is built from the consent snapshot read at entry, not from the
            // receiver's current consent.
            SDKStatusAccessorKt.modify(getAccessor.invoke(), receiver ->
                    receiver.copy(
                            ConsentKt.updateRegulationConsent(
                                    consent,
                                    getGDPRComplianceStatus.invoke() == GDPRStatusProvider.GDPRComplianceStatus.ACCEPTED,
                                    ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE,
                                    ""
                            )
                    )
            );
        }
    }
}
