/*
 * States of GAID sending; one variant keeps an earlier GAID to send along with the current one.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent

sealed class SyncGAID {
    object NeverSent : SyncGAID()
    data class PreviousAndCurrentShouldBeSend(val previousGaid: String) : SyncGAID()
    object CurrentShouldBeSend : SyncGAID()
    object Sent : SyncGAID()
}
