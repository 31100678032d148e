/*
 * Holds two values of any types, compared and destructured by position.
 */
package com.elnezo.cuebiqsdk.sdk2.extension

data class Tuple2<A, B>(
        val value1: A,
        val value2: B
)
