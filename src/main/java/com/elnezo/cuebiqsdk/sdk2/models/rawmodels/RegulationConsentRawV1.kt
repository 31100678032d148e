/*
 * Converts a regulation consent between its raw V1 form and the RegulationConsent model in both
 * directions. Each direction switches on the status. An answered status carries an answer type and
 * metadata (consent text, flow and date), which are rebuilt field by field, while never-answered
 * maps to its counterpart object. The companion's conversion pairs the two directions as lambdas.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationConsent
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationMetadata
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus
import com.elnezo.cuebiqsdk.sdk2.storage.Conversion

data class RegulationConsentRawV1(
    val regulationStatus: RegulationStatusRawV1
) {

    fun toModel(): RegulationConsent {

        // The when covers both raw statuses, and binding regStatus lets the Answered branch read
        // its smart-cast fields.
        val regulationStatusModel =
            when (val regStatus = regulationStatus) {
                is RegulationStatusRawV1.Answered -> {
                    RegulationStatus.Answered(
                        RegulationConsentRawV1Kt.toModel(regStatus.answerType),
                        RegulationMetadata(
                            regStatus.metadata.consentText,
                            RegulationConsentRawV1Kt.toModel(regStatus.metadata.consentFlow),
                            regStatus.metadata.date
                        )
                    )
                }
                RegulationStatusRawV1.NeverAnswered -> RegulationStatus.NeverAnswered
            }

        return RegulationConsent(regulationStatusModel)
    }

    companion object {

        /**
         * Consent text and date pass through unchanged, and only the answer type and flow are
         * converted.
         */
        fun fromModel(regulation: RegulationConsent): RegulationConsentRawV1 {
            val regulationStatusRaw: RegulationStatusRawV1 =
                when (val regStatus = regulation.regulationStatus) {
                    is RegulationStatus.Answered -> {
                        RegulationStatusRawV1.Answered(
                            answerType = RegulationStatusRawV1.AnswerTypeRawV1.fromModel(regStatus.answerType),
                            metadata = RegulationMetadataRawV1(
                                regStatus.metadata.consentText,
                                RegulationConsentFlowRawV1.fromModel(regStatus.metadata.consentFlow),
                                regStatus.metadata.date
                            )
                        )
                    }
                    RegulationStatus.NeverAnswered -> RegulationStatusRawV1.NeverAnswered
                }

            return RegulationConsentRawV1(regulationStatusRaw)
        }

        /**
         * The first lambda maps raw to model and the second maps model to raw.
         */
        val conversion = Conversion<RegulationConsentRawV1, RegulationConsent>(
            { it.toModel() },
            { fromModel(it) }
        )
    }
}
