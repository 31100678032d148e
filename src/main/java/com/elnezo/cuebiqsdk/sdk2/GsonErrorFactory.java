package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.sdk2.api.ElnezoException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the error for input rejected by NotEmptyStringFilter. The rejected string is ignored, and
 * the message is always the same.
 */
final class GsonErrorFactory extends Lambda<ElnezoError.Generic> implements Function1<String, ElnezoError.Generic> {
    public static final GsonErrorFactory INSTANCE = new GsonErrorFactory();

    GsonErrorFactory() {
        super(1);
    }

    @NotNull
    @Override
    public final ElnezoError.Generic invoke(@NotNull String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return new ElnezoError.Generic(new ElnezoException("Gson parsing error"));
    }
}
