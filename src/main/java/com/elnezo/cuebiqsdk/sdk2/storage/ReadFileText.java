/*
 * Reads the whole file as UTF-8 text when invoked; the read path never creates the file, so a
 * missing file surfaces as a failure through ReadFileTextResult.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ReadFileText extends Lambda<String> implements Function0<String> {
    private final File file;

    @NotNull
    @Override
    public final String invoke() {
        return FilesKt.readText( this.file, Charsets.UTF_8 );
    }

    ReadFileText(File file) {
        super(0);
        this.file = file;
    }
}
