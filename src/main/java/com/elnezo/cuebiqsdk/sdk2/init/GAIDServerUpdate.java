/*
 * Sends the stored GAID and its status to the server with the app key from SdkContext, then marks
 * the stored consent as synced. updateServerIfNeeded is a chain of QTry steps: collect the
 * available GAID and the app key, skip the work when the sync status is already Sent, send the
 * current ID, then, if required, send the previous ID as disabled, and finally record the Sent
 * status. A failing step stops the chain and its error is returned.
 */
package com.elnezo.cuebiqsdk.sdk2.init;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessorKt;
import com.elnezo.cuebiqsdk.sdk2.SdkContext;
import com.elnezo.cuebiqsdk.sdk2.api.SyncTrackingGAIDClient;
import com.elnezo.cuebiqsdk.sdk2.extension.NullableExtensionKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.ConsentKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.elnezo.cuebiqsdk.sdk2.models.consent.SyncGAID;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GAIDServerUpdate {

    private final SDKStatusAccessor sdkStatusAccessor;
    private final SdkContext sdkContext;
    private final SyncTrackingGAIDClient syncTrackingGAIDClient;

    public GAIDServerUpdate(@NotNull SDKStatusAccessor sdkStatusAccessor,
                            @NotNull SdkContext sdkContext,
                            @NotNull SyncTrackingGAIDClient syncTrackingGAIDClient) {
        Intrinsics.checkNotNullParameter(sdkStatusAccessor, "sdkStatusAccessor");
        Intrinsics.checkNotNullParameter(sdkContext, "sdkContext");
        Intrinsics.checkNotNullParameter(syncTrackingGAIDClient, "syncTrackingGAIDClient");
        this.sdkStatusAccessor = sdkStatusAccessor;
        this.sdkContext = sdkContext;
        this.syncTrackingGAIDClient = syncTrackingGAIDClient;
    }

    @NotNull
    public final QTry<Unit, ElnezoError> updateServerIfNeeded() {
        // Any GAID other than GAID.Available becomes a gaidUnavailable failure rather than a null.
        GAID gaid = sdkStatusAccessor.get().getConsent().getGaid();
        GAID.Available availableGaid = gaid instanceof GAID.Available ? (GAID.Available) gaid : null;
        QTry<GAID.Available, ElnezoError> gaidTry = (availableGaid != null)
                ? QTry.Companion.success(availableGaid)
                : QTry.Companion.failure(ElnezoError.Companion.gaidUnavailable());
        String currentAppKey = this.sdkContext.getAppKey();
        QTry<String, ElnezoError> appKeyTry = (currentAppKey != null)
                ? QTry.Companion.success(currentAppKey)
                : QTry.Companion.failure(ElnezoError.Companion.missingAppKey());
        // The lambda is given two errors and combines them with merge, so a missing GAID and a
        // missing app key can be reported together.
        return QTry.Companion.zipMerge(gaidTry, appKeyTry,
                        (e1, e2) -> {
                            Intrinsics.checkNotNullParameter(e1, "e1");
                            Intrinsics.checkNotNullParameter(e2, "e2");
                            return e1.merge(e2);
                        })
                /* send only when the stored sync status is not already Sent;
                   the status is updated only on success */
                .filterOr((idAndAppKey) -> ElnezoError.Companion.ignored(),
                        (idAndAppKey) -> !(sdkStatusAccessor.get()
                                .getConsent().getServerSynchronizationStatus().getSyncGAID() instanceof SyncGAID.Sent))
                .flatMap( (idWithAppKey) -> {
                    // Status is read from the accessor afresh at each step rather than captured
                    // once, so updates made between steps are seen. The ID is sent with its own
                    // status, and mapping the result to appKey passes the key on to the next step.
                    GAID.Available available = idWithAppKey.component1();
                    String appKey = idWithAppKey.component2();
                    return syncTrackingGAIDClient.executeCall(available.getGaid(),
                            available.getStatus(),
                            appKey)
                            .map( (it) -> appKey);
                        }).flatMap( (appKey) -> {
                    // Checked only after the current ID was sent, so the previous ID is always
                    // reported second; when nothing previous is pending, the step succeeds without
                    // a call.
                    SyncGAID syncGAID = NullableExtensionKt.optional(sdkStatusAccessor.get().getConsent()
                            .getServerSynchronizationStatus().getSyncGAID());
                    /* if the previous GAID also has to be sent, report it as disabled;
                       after success the status is set to Sent */
                    SyncGAID.PreviousAndCurrentShouldBeSend previousAndCurrentShouldBeSend =
                            syncGAID instanceof SyncGAID.PreviousAndCurrentShouldBeSend
                                    ? (SyncGAID.PreviousAndCurrentShouldBeSend) syncGAID : null;
                    QTry<Unit, ElnezoError> previousSent = (previousAndCurrentShouldBeSend != null)
                            ? syncTrackingGAIDClient.executeCall(
                                    previousAndCurrentShouldBeSend.getPreviousGaid(),
                                    GAID.Status.Disabled,
                                    appKey)
                            : null;
                    return previousSent == null ? QTry.Companion.success(Unit.INSTANCE) : previousSent;
                }).onSuccess( (it) -> {
                    // modify applies the copy through the accessor, replacing the consent with one
                    // whose synced GAID is marked Sent; because a failure skips this, the next
                    // call passes the filter again and repeats every pending send, including a
                    // current ID the server already accepted.
                    SDKStatusAccessorKt.modify(sdkStatusAccessor, (status) -> status.copy(
                            ConsentKt.updatingSyncedGAIDToSent(status.getConsent())));
                    return Unit.INSTANCE;
                });
    }

}
