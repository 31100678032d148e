package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import l.Unit;
import l.y.FilesKt;
import l.z.c.Function0;
import l.z.d.Lambda;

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
        FilesKt.d( this.file, this.text, null, 2, null);
    }

    WriteFileText(File file, String text) {
        super(0);
        this.file = file;
        this.text = text;
    }
}
