/*
 * When invoked, creates the file on disk and returns what File.createNewFile reports;
 * EnsureFileExists runs it under QTry.catching only for a file found missing.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CreateNewFile extends Lambda implements Function0 {
    private final File file;

    @Override
    public Object invoke() {
        return createFile();
    }

    public final boolean createFile() {
        try {
            // A false result, when the file appeared after the exists check, is not an error, and
            // FileAfterCreate ignores the boolean either way.
            return this.file.createNewFile();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows the checked exception unchanged so that QTry.catching can capture it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    CreateNewFile(File file) {
        super(0);
        this.file = file;
    }
}
