/*
 * Turns any Exception into the gaidUnavailable ElnezoError; QTry.catching receives it as the
 * mapper for exceptions raised while fetching the advertising info.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ExceptionToGaidError extends Lambda<ElnezoError> implements Function1<Exception, ElnezoError> {
    public static final ExceptionToGaidError INSTANCE = new ExceptionToGaidError();

    ExceptionToGaidError() {
        super(1);
    }

    @Override
    @NotNull
    public final ElnezoError invoke(@NotNull Exception it) {
        // The exception's type and message are dropped.
        Intrinsics.checkNotNullParameter(it, "it");

        return ElnezoError.Companion.gaidUnavailable();
    }
}
