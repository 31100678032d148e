/*
 * Takes the (file, exists) pair from CheckFileExists and yields a QTry of that same file, creating
 * it first when missing, so the later write steps always receive a file that exists.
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

final class EnsureFileExists extends Lambda implements Function1 {
    public static final EnsureFileExists INSTANCE = new EnsureFileExists();

    @NotNull
    public final QTry<File, ElnezoError> invoke(@NotNull Pair param) {
        Intrinsics.checkNotNullParameter(param, "<name for destructuring parameter 0>");
        File file = ( File )param.getFirst();
        boolean exists = ( Boolean )param.getSecond();

        if (exists) {
            return QTry.Companion.success(file);

        } else {
            // An exception from createNewFile, such as an IOException, stays a failed QTry; on
            // success the boolean is swapped for the file so the result type matches the exists
            // branch.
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
