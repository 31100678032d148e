package com.elnezo.cuebiqsdk.sdk2.models.rawserver

import com.elnezo.cuebiqsdk.sdk2.models.CEvent

/**
 * Wire form of CEvent: a is the name, b to e the four event fields. CEventRawKt.toCEvent reads it
 * back.
 */
data class EventRaw(
    val a: String,
    val b: String?,
    val c: String?,
    val d: String?,
    val e: String?
) {
    constructor(event: CEvent) : this(event.name, event.event1, event.event2, event.event3, event.event4)
}
