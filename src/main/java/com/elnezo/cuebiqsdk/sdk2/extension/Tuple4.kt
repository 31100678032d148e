package com.elnezo.cuebiqsdk.sdk2.extension

/**
 * Public, so code outside the module can use it.
 */
public data class Tuple4<A, B, C, D>(
        val value1: A,
        val value2: B,
        val value3: C,
        val value4: D
)
