package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import l.y.FilesKt;
import l.e0.Charsets;
import l.z.c.Function0;
import l.z.d.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Nothing touches the disk until invoke() runs, which lets QTry.catching wrap the read.
 */
final class ReadFileText extends Lambda<String> implements Function0<String> {
    private final File file;

    @NotNull
    @Override
    public final String invoke() {
        return FilesKt.a( this.file, Charsets.a );
    }

    ReadFileText(File file) {
        super(0);
        this.file = file;
    }
}
