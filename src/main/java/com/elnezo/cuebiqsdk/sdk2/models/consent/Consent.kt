/*
 * Groups the advertising ID, coverage, regulation answer and server sync flags into one immutable
 * value.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

data class Consent(
    val gaid: GAID,
    val coverage: Coverage,
    val regulation: RegulationConsent,
    val serverSynchronizationStatus: ServerSynchronizationStatus
)
