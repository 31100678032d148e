/*
 * Carries the SDK status, which consists solely of the Consent value.
 */
package com.elnezo.cuebiqsdk.sdk2.models

import com.elnezo.cuebiqsdk.sdk2.models.consent.Consent

data class SDKStatus(val consent: Consent)
