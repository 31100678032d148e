/*
 * Models consent as never answered, or answered with a granted or denied choice plus its metadata.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

sealed class RegulationStatus {
    object NeverAnswered : RegulationStatus()
    data class Answered(
            val answerType: AnswerType,
            val metadata: RegulationMetadata
    ) : RegulationStatus()

    enum class AnswerType {
        Granted, Denied
    }
}
