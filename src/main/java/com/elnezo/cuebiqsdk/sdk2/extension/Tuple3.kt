package com.elnezo.cuebiqsdk.sdk2.extension

/**
 * Equality and destructuring follow value1, value2, value3 by position.
 */
data class Tuple3<A, B, C>(
        val value1: A,
        val value2: B,
        val value3: C
)
