package com.elnezo.cuebiqsdk.sdk2.init;

import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the Available result to Unit so retrieveAndUpdate returns QTry<Unit, ElnezoError>. It holds
 * no state, so one shared instance is enough.
 */
final class IgnoreGaidCallback extends Lambda<Unit> implements Function1<GAID.Available, Unit> {
    public static final IgnoreGaidCallback INSTANCE = new IgnoreGaidCallback();

    IgnoreGaidCallback() {
        super(1);
    }

    @Override
    public Unit invoke(@NotNull GAID.Available it) {
        // discards the value
        return Unit.INSTANCE;
    }
}
