/*
 * Pairs a forward function from RawModel to Model with a backward one.
 */
package com.elnezo.cuebiqsdk.sdk2.storage

data class Conversion<RawModel, Model>(
    val forward: (RawModel) -> Model,
    val backward: (Model) -> RawModel
)
