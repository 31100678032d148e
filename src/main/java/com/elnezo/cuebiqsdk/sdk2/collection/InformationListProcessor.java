/*
 * Assembles an Info record pairing a caller-supplied Category with device Metadata read from
 * Global. When asked, and when a sync echo client was supplied, it first performs the echo call to
 * obtain an IP address; otherwise the IP is null. Global provides each metadata value through a
 * function invoked here, so every build reflects device state at that moment.
 */
package com.elnezo.cuebiqsdk.sdk2.collection;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.sdk2.Global;
import com.elnezo.cuebiqsdk.sdk2.api.SyncEchoClient;
import com.elnezo.cuebiqsdk.sdk2.models.Category;
import com.elnezo.cuebiqsdk.sdk2.models.Info;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;
import com.elnezo.cuebiqsdk.sdk2.models.Metadata;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InformationListProcessor {

    private final SyncEchoClient syncClient;
    private final Global global;

    public InformationListProcessor(@Nullable SyncEchoClient syncClient, @NotNull Global global) {
        Intrinsics.checkNotNullParameter(global, "global");
        this.syncClient = syncClient;
        this.global = global;
    }

    // Default-argument constructor: bit 0 of mask leaves syncClient out (null).
    public InformationListProcessor(SyncEchoClient syncClient, Global global, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : syncClient, global);
    }

    /**
     * Yields null without any network call when no client was given or startEcho is false.
     * Otherwise a failed call only logs its message, and the value read by success() is cast to
     * IpAddress.
     */
    private final IpAddress getIpAddress(boolean startEcho) {
        SyncEchoClient it;
        if (((it = this.syncClient) == null || !startEcho)) {
            it = null;
        }
        return (it != null) ? (IpAddress) it.executeCall()
                .onFailure( (error) -> {
                    ElnezoSDKImpl.log(error.getMessage());
                    return Unit.INSTANCE;
                })
                .success()
                : null;
    }

    public final @NotNull Info buildInfoWithLocation(@NotNull Category newCategory, boolean sh) {
        Intrinsics.checkNotNullParameter(newCategory, "category");
        // The IP lookup runs first; the metadata values below are sampled only after it returns.
        IpAddress ipAddress = getIpAddress(sh);
        Info info;
        // The first Metadata field is always null here, and the location permission status is
        // derived from the OS version, which is evaluated first and passed in.
        info = new Info(
                newCategory,
                new Metadata(
                        null,
                        this.global.isDebugMode().invoke(),
                        this.global.getDeviceBatteryLevel().invoke(),
                        this.global.getDataConnectionType().invoke(),
                        this.global.isNetworkRoaming().invoke(),
                        this.global.isAppInBackground().invoke(),
                        ipAddress,
                        this.global.getLocationPermissionStatus().invoke(
                                this.global.getOsVersion().invoke())));
        return info;

    }

}
