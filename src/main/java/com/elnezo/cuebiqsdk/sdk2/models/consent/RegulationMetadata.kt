/*
 * Holds the consent text, flow and date of an answer; only code in the same module can construct
 * it.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

import com.elnezo.cuebiqsdk.ElnezoSDK

import java.util.Date

data class RegulationMetadata internal constructor(
        val consentText: String,
        val consentFlow: ElnezoSDK.RegulationConsentFlow,
        val date: Date
)
