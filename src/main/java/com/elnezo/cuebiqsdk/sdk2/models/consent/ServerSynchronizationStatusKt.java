/*
 * Resets a ServerSynchronizationStatus through copy while keeping the given SyncGAID. The boolean
 * field becomes false and the location status becomes LocationStatus.Unknown.
 */
package com.elnezo.cuebiqsdk.sdk2.models.consent;

import org.jetbrains.annotations.NotNull;

public final class ServerSynchronizationStatusKt {
    @NotNull
    public static final ServerSynchronizationStatus resetValueButSyncGAID(@NotNull ServerSynchronizationStatus status,
            @NotNull SyncGAID syncGAID) {
        return status.copy(
                false,
                LocationStatus.Unknown.INSTANCE,
                syncGAID);
    }
}
