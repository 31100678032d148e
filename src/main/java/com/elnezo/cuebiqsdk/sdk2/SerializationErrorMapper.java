package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Maps exceptions thrown by Gson encoding to a parsing error. This is the same kind of error used
 * for decoding failures, so the error type alone does not tell the two apart.
 */
final class SerializationErrorMapper extends Lambda<ElnezoError> implements Function1<Exception, ElnezoError> {
    public static final SerializationErrorMapper INSTANCE;

    @NotNull
    @Override
    public final ElnezoError invoke(@NotNull Exception it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return ElnezoError.Companion.parsing(it);
    }

    SerializationErrorMapper() {
        super(1);
    }

    static {
        SerializationErrorMapper serializationErrorMapper = new SerializationErrorMapper();
        INSTANCE = serializationErrorMapper;
    }
}
