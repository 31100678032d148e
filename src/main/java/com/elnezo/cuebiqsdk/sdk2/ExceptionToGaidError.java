package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import l.z.c.Function1;
import l.z.d.Intrinsics;
import l.z.d.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * The exception's type and message are dropped. Every failure maps to the same gaidUnavailable
 * error.
 */
final class ExceptionToGaidError extends Lambda<ElnezoError> implements Function1<Exception, ElnezoError> {
    public static final ExceptionToGaidError INSTANCE = new ExceptionToGaidError();

    ExceptionToGaidError() {
        super(1);
    }

    @Override
    @NotNull
    public final ElnezoError invoke(@NotNull Exception it) {
        Intrinsics.f(it, "it");

        return ElnezoError.Companion.gaidUnavailable();
    }
}
