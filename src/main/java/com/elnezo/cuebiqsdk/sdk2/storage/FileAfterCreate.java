/*
 * Replaces the boolean from CreateNewFile with the file it was built with, so a true or a false
 * result both continue the write path with the same File.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class FileAfterCreate extends Lambda implements Function1 {
    private final File file;

    @NotNull
    public final File invoke(boolean it) {
        return this.file;
    }

    @Override
    public Object invoke(Object o) {
        return invoke(((Boolean) o).booleanValue());
    }

    FileAfterCreate(File file) {
        super(1);
        this.file = file;
    }
}
