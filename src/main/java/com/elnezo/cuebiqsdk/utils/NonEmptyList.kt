package com.elnezo.cuebiqsdk.utils

/**
 * This class represent a non empty list
 * @property head The first item of the list
 * @property tail A list of remaining item
 */
data class NonEmptyList<T>(val head: T, val tail: List<T> = emptyList())
