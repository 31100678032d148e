/*
 * Holds a stored consent status for a regulation in one of two cases: never answered, or answered
 * with an answer type and metadata. getSubtype turns each case into a subtype string for JSON
 * serialization. AnswerTypeRawV1.fromModel maps the domain answer type to the raw enum.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus
import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable

sealed class RegulationStatusRawV1 : JsonSerializable {
    object NeverAnswered : RegulationStatusRawV1() {
        // Equal to any instance of the same class, not only this one
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // A null other gives a null javaClass, so the comparison is false.
            return NeverAnswered::class.java == other?.javaClass
        }

        override fun hashCode(): Int {
            // The hash is based on the class so that it agrees with equals.
            return NeverAnswered::class.java.hashCode()
        }
    }

    data class Answered(
            val answerType: AnswerTypeRawV1,
            val metadata: RegulationMetadataRawV1
    ) : RegulationStatusRawV1()

    enum class AnswerTypeRawV1 {
        Granted,
        Denied;

        companion object {
            fun fromModel(answerType: RegulationStatus.AnswerType): AnswerTypeRawV1 {
                // This when has no else branch, so a new domain answer type will not compile until
                // it is mapped here.
                return when (answerType) {
                    RegulationStatus.AnswerType.Denied -> AnswerTypeRawV1.Denied
                    RegulationStatus.AnswerType.Granted -> AnswerTypeRawV1.Granted
                }
            }
        }
    }

    override fun getSubtype(): String {
        // The sealed hierarchy makes this check exhaustive, so a new subtype must add its own tag
        // here.
        return when (this) {
            is Answered -> "answered"
            is NeverAnswered -> "neverAnswered"
        }
    }
}
