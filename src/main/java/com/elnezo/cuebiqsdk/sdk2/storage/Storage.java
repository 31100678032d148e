/*
 * Declares a store of one Model value that can be written, read back and updated, with
 * DefaultImpls giving modify a default of read, transform, then write.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public interface Storage<Model> {
    @NotNull
    QTry<Unit, ElnezoError> write(@NotNull Model model);

    @NotNull
    Model getCurrentValue();

    @NotNull
    QTry<Unit, ElnezoError> modify(@NotNull Function1<? super Model, ? extends Model> f);

    final class DefaultImpls {
        @NotNull
        public static <Model> QTry<Unit, ElnezoError> modify(Storage<Model> storage, @NotNull Function1<? super Model, ? extends Model> f) {
            Intrinsics.checkNotNullParameter(f, "f");
            // Exceptions thrown by f or by getCurrentValue are not caught here; only the write's
            // own QTry result is returned.
            return storage.write(f.invoke(storage.getCurrentValue()));
        }
    }
}
