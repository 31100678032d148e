/*
 * Raw, persistable mirror of CEvent. toModel and fromModel copy the name and the four optional
 * event slots unchanged and in the same order, so a round trip keeps nulls as nulls.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.CEvent

data class CEventRawV1 (
    val name: String,
    val event1: String? = null,
    val event2: String? = null,
    val event3: String? = null,
    val event4: String? = null
) {
    fun toModel(): CEvent = CEvent(
        name,
        event1,
        event2,
        event3,
        event4
    )

    companion object {
        fun fromModel(event: CEvent) = CEventRawV1(
            event.name,
            event.event1,
            event.event2,
            event.event3,
            event.event4
        )
    }
}
