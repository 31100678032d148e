/*
 * Turns one raw event into a CEvent by passing its fields a to e, in that order, to the
 * constructor; a null argument is rejected first.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver;

import com.elnezo.cuebiqsdk.sdk2.models.CEvent;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CEventRawKt {
    @NotNull
    public static final CEvent toCEvent(@NotNull EventRaw $this$toCEvent) {
        Intrinsics.checkNotNullParameter($this$toCEvent, "$this$toCEvent");
        return new CEvent($this$toCEvent.getA(), $this$toCEvent.getB(), $this$toCEvent.getC(), $this$toCEvent.getD(), $this$toCEvent.getE());
    }
}
