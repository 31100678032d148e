/*
 * Converts the SDK's RegulationConsentFlow into its V1 storage enum, with the reverse conversion
 * in RegulationConsentRawV1Kt.toModel. The enum's static fromModel forwards to the Companion
 * singleton.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels;

import com.elnezo.cuebiqsdk.ElnezoSDK;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

/**
 * Stored V1 form of ElnezoSDK.RegulationConsentFlow. The constant names match one-to-one.
 */
public enum RegulationConsentFlowRawV1 {
    CONSENT_NOTICE,
    EXPANSION_NOTICE,
    SETTINGS;

    /**
     * The private Companion constructor leaves this field as the single instance through which
     * fromModel is called.
     */
    public static final Companion Companion = new Companion();

    @NotNull
    public static RegulationConsentFlowRawV1 fromModel(@NotNull ElnezoSDK.RegulationConsentFlow regulationConsent) {
        return Companion.fromModel(regulationConsent);
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final RegulationConsentFlowRawV1 fromModel(@NotNull ElnezoSDK.RegulationConsentFlow regulationConsent) {
            switch (regulationConsent) {
                case CONSENT_NOTICE:
                    return CONSENT_NOTICE;
                case EXPANSION_NOTICE:
                    return EXPANSION_NOTICE;
                case SETTINGS:
                    return SETTINGS;
                // Reached only for a flow constant with no case here. It throws instead of picking
                // a default, so a new flow needs a case in this switch and in the reverse one.
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
