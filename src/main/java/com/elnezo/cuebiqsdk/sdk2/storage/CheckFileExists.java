/*
 * Turns a File into a QTry holding the file paired with whether it exists, the second write step
 * in CacheStorageKt.fileAccessor, whose pair EnsureFileExists then consumes.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import java.io.File;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class CheckFileExists extends Lambda<QTry<Pair<File, Boolean>, ElnezoError>>
        implements Function1<File, QTry<Pair<File, Boolean>, ElnezoError>> {
    public static final CheckFileExists INSTANCE = new CheckFileExists();

    @NotNull
    @Override
    public final QTry<Pair<File, Boolean>, ElnezoError> invoke(@NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // Running the check inside QTry.catching lets an exception from exists() end as a failed
        // QTry rather than a throw.
        return QTry.Companion.catching( new FileWithExists(file) );
    }

    CheckFileExists() {
        super(1);
    }
}
