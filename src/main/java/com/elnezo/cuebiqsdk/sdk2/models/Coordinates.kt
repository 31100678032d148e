package com.elnezo.cuebiqsdk.sdk2.models

data class Coordinates(
    val latitude: Double,
    val longitude: Double
)
