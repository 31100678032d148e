/*
 * Builds the (file, exists) pair that CheckFileExists wraps in QTry.catching; exists() is read
 * when invoke runs, not at construction, so the answer reflects the disk at that step.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class FileWithExists extends Lambda<Pair<File, Boolean>> implements Function0<Pair<File, Boolean>> {
    private final File file;

    @NotNull
    @Override
    public final Pair<File, Boolean> invoke() {
        return TuplesKt.to(
            this.file,
            Boolean.valueOf(this.file.exists())
        );
    }

    FileWithExists(File file) {
        super(0);
        this.file = file;
    }
}
