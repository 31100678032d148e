/*
 * Forms the read step of CacheStorageKt.fileAccessor, between resolving the file and parsing its
 * JSON, deferring the read to ReadFileText inside QTry.catching so I/O errors come back as a
 * failed QTry.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ReadFileTextResult extends Lambda<QTry<String, ElnezoError>>
        implements Function1<File, QTry<String, ElnezoError>> {
    /**
     * A single shared instance is enough because the step keeps no fields.
     */
    public static final ReadFileTextResult INSTANCE = new ReadFileTextResult();

    @NotNull
    @Override
    public final QTry<String, ElnezoError> invoke(@NotNull File it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return QTry.Companion.catching( new ReadFileText(it) );
    }

    ReadFileTextResult() {
        super(1);
    }
}
