/*
 * Holds one consent decision with its grant flag, flow and text.
 */
package com.elnezo.cuebiqsdk.sdk2.regulation

import com.elnezo.cuebiqsdk.ElnezoSDK

data class RegulationConsentEvent(
    val granted: Boolean,
    val consentFlow: ElnezoSDK.RegulationConsentFlow,
    val consentText: String
)
