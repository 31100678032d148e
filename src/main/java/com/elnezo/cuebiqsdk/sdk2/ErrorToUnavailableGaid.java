/*
 * Maps any ElnezoError to GAID.Companion.unavailable() without looking at its kind; getGoogleAID
 * passes it to getOr as the last step, so a failed lookup still returns a GAID instead of an
 * error.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Fallback for every ElnezoError, foundNullValue and gaidUnavailable alike: all give the same
 * unavailable GAID.
 */
final class ErrorToUnavailableGaid extends Lambda<GAID> implements Function1<ElnezoError, GAID> {
    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final ErrorToUnavailableGaid INSTANCE = new ErrorToUnavailableGaid();

    ErrorToUnavailableGaid() {
        super(1);
    }

    @Override
    @NotNull
    public final GAID invoke(@NotNull ElnezoError it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return GAID.Companion.unavailable();
    }
}
