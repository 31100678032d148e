/*
 * Function handed to SDKStatusAccessorKt.modify that returns a copy of the given SDKStatus whose
 * consent has gone through ConsentKt.updatingGAIDIfNeeded with the GAID captured at construction.
 */
package com.elnezo.cuebiqsdk.sdk2.init;

import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.ConsentKt;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class GaidStatusModifier extends Lambda<SDKStatus> implements Function1<SDKStatus, SDKStatus> {
    private final GAID.Available gaidModel;

    GaidStatusModifier(GAID.Available gaidModel) {
        // super(1) sets the Lambda arity to one, matching the single receiver argument of invoke.
        super(1);
        this.gaidModel = gaidModel;
    }

    @Override
    @NotNull
    public final SDKStatus invoke(@NotNull SDKStatus receiver) {
        return receiver.copy(ConsentKt.updatingGAIDIfNeeded(receiver.getConsent(), gaidModel));
    }
}
