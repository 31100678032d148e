/*
 * Builds a flat consent record for the server out of an answered regulation status plus
 * caller-supplied app, SDK, OS and locale details.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus
import java.util.Date

data class RegulationConsentRaw(
    val consentStatus: String,
    val consentSource: String,
    val consentText: Base64String, // Base64 string
    val deviceTimestamp: Date,
    val appVersion: String,
    val sdkVersion: String,
    val osVersion: String,
    val locale: String
) {

    companion object {
        /**
         * Only an Answered status can be converted; the answer type and consent flow are stored by
         * their name, and the consent text is Base64-encoded through toBase64.
         */
        @JvmStatic
        fun fromConsent(
            regulationConsent: RegulationStatus.Answered,
            appVersion: String,
            sdkVersion: String,
            osVersion: String,
            locale: String
        ) = RegulationConsentRaw(
            regulationConsent.answerType.name,
            regulationConsent.metadata.consentFlow.name,
            regulationConsent.metadata.consentText.toBase64(),
            regulationConsent.metadata.date,
            appVersion,
            sdkVersion,
            osVersion,
            locale
        )
    }
}
