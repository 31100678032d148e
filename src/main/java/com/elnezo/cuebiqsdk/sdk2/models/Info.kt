package com.elnezo.cuebiqsdk.sdk2.models

/**
 * One collected entry with the device state at the time it was taken.
 */
data class Info(
    val category: Category,
    val metadata: Metadata
)
