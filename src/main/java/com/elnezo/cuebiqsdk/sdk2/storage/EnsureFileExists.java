package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import java.io.File;

import l.Pair;
import l.z.c.Function1;
import l.z.d.Intrinsics;
import l.z.d.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the (file, exists) pair into just the file, creating the file first when the flag says it
 * is missing.
 */
final class EnsureFileExists extends Lambda implements Function1 {
    public static final EnsureFileExists INSTANCE = new EnsureFileExists();

    @NotNull
    public final QTry<File, ElnezoError> invoke(@NotNull Pair param) {
        Intrinsics.f(param, "<name for destructuring parameter 0>");
        File file = ( File )param.a();
        boolean exists = ( Boolean )param.b();

        if (exists) {
            return QTry.Companion.success(file);

        } else {
            // If another writer creates the file after the check, createNewFile returns false and
            // the file is still passed on, so that race does not fail the write.
            return QTry.Companion.catching( new CreateNewFile(file) ).map( new FileAfterCreate(file) );
        }
    }

    @Override
    public Object invoke(Object o) {
        return invoke((Pair) o);
    }

    EnsureFileExists() {
        super(1);
    }
}
