/*
 * Performs the last step of the write path, splitting the (file, text) pair from PairWithText and
 * writing through WriteFileText inside QTry.catching, so an I/O error becomes a failed QTry<Unit>
 * rather than a throw.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import java.io.File;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class WriteFileTextResult extends Lambda implements Function1 {
    public static final WriteFileTextResult INSTANCE = new WriteFileTextResult();

    @NotNull
    public final QTry<Unit, ElnezoError> invoke(@NotNull Pair param) {
        Intrinsics.checkNotNullParameter(param, "<name for destructuring parameter 0>");
        File file = ( File )param.getFirst();
        String text = ( String )param.getSecond();
        return QTry.Companion.catching( new WriteFileText(file, text));
    }

    /**
     * Bridges the untyped Function1.invoke that flatMap calls to the typed Pair overload above.
     */
    @Override
    public Object invoke(Object o) {
        return invoke((Pair) o);
    }

    WriteFileTextResult() {
        super(1);
    }
}
