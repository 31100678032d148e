package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Holds the file and text until invoke() runs. invoke() returns Unit so the result matches the
 * write path's QTry<Unit, ElnezoError>.
 */
final class WriteFileText extends Lambda implements Function0 {
    private final File file;
    private final String text;

    @Override
    public Object invoke() {
        writeFile();
        return Unit.INSTANCE;
    }

    public final void writeFile() {
        FilesKt.writeText( this.file, this.text, Charsets.UTF_8 );
    }

    WriteFileText(File file, String text) {
        super(0);
        this.file = file;
        this.text = text;
    }
}
