package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Turns any exception thrown by Gson decoding into a parsing error, the same mapping
 * SerializationErrorMapper uses.
 */
final class DeserializationErrorMapper extends Lambda<ElnezoError> implements Function1<Exception, ElnezoError> {
    public static final DeserializationErrorMapper INSTANCE = new DeserializationErrorMapper();

    DeserializationErrorMapper() {
        super(1);
    }

    @NotNull
    @Override
    public final ElnezoError invoke(@NotNull Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return ElnezoError.Companion.parsing(it);
    }
}
