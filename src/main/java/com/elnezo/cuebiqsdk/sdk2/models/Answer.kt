package com.elnezo.cuebiqsdk.sdk2.models

/**
 * Whether the regulation allows collection; Irrelevant when no regulation applies.
 */
enum class Answer {
    Yes, No, Irrelevant
}
