package com.elnezo.cuebiqsdk.sdk2.models.rawmodels

import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable

/**
 * Stored form of SyncGAID. The objects compare equal by class, because reading them back builds
 * new instances.
 */
sealed class SyncGAIDRawV1 : JsonSerializable {

    object NeverSent : SyncGAIDRawV1() {
        override fun equals(other: Any?): Boolean = other?.javaClass == this::class.java
        override fun hashCode(): Int = this::class.java.hashCode()
    }

    data class PreviousAndCurrentShouldBeSend(val previousGaid: String) : SyncGAIDRawV1()

    object CurrentShouldBeSend : SyncGAIDRawV1() {
        override fun equals(other: Any?): Boolean = other?.javaClass == this::class.java
        override fun hashCode(): Int = this::class.java.hashCode()
    }

    object Sent : SyncGAIDRawV1() {
        override fun equals(other: Any?): Boolean = other?.javaClass == this::class.java
        override fun hashCode(): Int = this::class.java.hashCode()
    }

    override fun getSubtype(): String = when (this) {
        is NeverSent -> "neverSent"
        is PreviousAndCurrentShouldBeSend -> "previousAndCurrentShouldBeSend"
        is CurrentShouldBeSend -> "currentShouldBeSend"
        is Sent -> "sent"
    }
}
