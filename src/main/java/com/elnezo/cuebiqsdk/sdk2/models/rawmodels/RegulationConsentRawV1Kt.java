/*
 * Converts stored V1 regulation values back to model types. One overload turns a
 * RegulationConsentFlowRawV1 into ElnezoSDK.RegulationConsentFlow, and the other turns a
 * RegulationStatusRawV1.AnswerTypeRawV1 into RegulationStatus.AnswerType. Both match by constant
 * name and throw NoWhenBranchMatchedException for an unlisted constant.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels;

import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class RegulationConsentRawV1Kt {
    @NotNull
    public static final ElnezoSDK.RegulationConsentFlow toModel(@NotNull RegulationConsentFlowRawV1 raw) {
        switch (raw) {
            case CONSENT_NOTICE:
                return ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
            case EXPANSION_NOTICE:
                return ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE;
            case SETTINGS:
                return ElnezoSDK.RegulationConsentFlow.SETTINGS;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Shares the name toModel with the flow converter above, and Java picks the overload from the
     * argument's declared type. A null argument makes the switch throw NullPointerException.
     */
    @NotNull
    public static final RegulationStatus.AnswerType toModel(@NotNull RegulationStatusRawV1.AnswerTypeRawV1 raw) {
        switch (raw) {
            case Granted:
                return RegulationStatus.AnswerType.Granted;
            case Denied:
                return RegulationStatus.AnswerType.Denied;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
