/*
 * Read-modify-write helper for SDKStatusAccessor that reads the current status, applies the
 * transform and stores the result through set.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SDKStatusAccessorKt
{
    @NotNull
    public static final QTry<Unit, ElnezoError> modify(@NotNull SDKStatusAccessor receiver, @NotNull Function1<? super SDKStatus, SDKStatus> transform)
    {
        Intrinsics.checkNotNullParameter((Object)receiver, "$this$modify");
        Intrinsics.checkNotNullParameter((Object)transform, "transform");
        // The transform runs once, and set's QTry is returned unchanged, so a failed store
        // surfaces to the caller.
        return receiver.set(transform.invoke(receiver.get()));
    }
}
