/*
 * Wraps a regulation status and derives an Answer that is Yes only for an answered status with a
 * Granted answer type.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

import com.elnezo.cuebiqsdk.sdk2.models.Answer

data class RegulationConsent(
    val regulationStatus: RegulationStatus
) {
    /**
     * Computed once at construction; NeverAnswered and Denied both give No.
     */
    val isAnsweredAndAccepted = when (regulationStatus) {
        is RegulationStatus.NeverAnswered -> Answer.No
        is RegulationStatus.Answered -> when (regulationStatus.answerType) {
            RegulationStatus.AnswerType.Granted -> Answer.Yes
            RegulationStatus.AnswerType.Denied -> Answer.No
        }
    }
}
