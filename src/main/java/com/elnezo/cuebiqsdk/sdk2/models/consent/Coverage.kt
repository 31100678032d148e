/*
 * Models coverage as either open, with a regulation applicability, or closed until a given date,
 * and reports the JSON subtype tag for each case.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable
import java.util.Date

sealed class Coverage : JsonSerializable {

    data class Open(
        val applicability: Applicability
    ) : Coverage() {
        // equality only depends on the class, not on the applicability
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Any two Open instances compare equal, for example Open(Applicable) ==
            // Open(NotApplicable).
            return Open::class.java == other?.javaClass
        }

        override fun hashCode(): Int = Open::class.java.hashCode()
    }

    data class Closed(
        val requestNextAt: Date
    ) : Coverage()

    override fun getSubtype() = when(this) {
        is Open -> "open"
        is Closed -> "closed"
    }
}
