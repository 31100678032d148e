/*
 * Attaches the file to the JSON text produced by serializing the model, giving the (File, String)
 * pair that WriteFileTextResult splits into the target file and the text to write.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class PairWithText extends Lambda<Pair<File, String>> implements Function1<String, Pair<File, String>> {
    private final File file;

    @NotNull
    @Override
    public final Pair<File, String> invoke(@NotNull String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return TuplesKt.to(this.file, it);
    }

    PairWithText(File file) {
        super(1);
        this.file = file;
    }
}
