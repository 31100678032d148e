package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import java.io.File;

import l.Pair;
import l.Unit;
import l.z.c.Function1;
import l.z.d.Intrinsics;
import l.z.d.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * This is the last write step. It unpacks (file, text) as built by PairWithText and defers the
 * write into catching, so a write failure becomes a failed result.
 */
final class WriteFileTextResult extends Lambda implements Function1 {
    public static final WriteFileTextResult INSTANCE = new WriteFileTextResult();

    @NotNull
    public final QTry<Unit, ElnezoError> invoke(@NotNull Pair param) {
        Intrinsics.f(param, "<name for destructuring parameter 0>");
        File file = ( File )param.a();
        String text = ( String )param.b();
        return QTry.Companion.catching( new WriteFileText(file, text));
    }

    @Override
    public Object invoke(Object o) {
        // The argument must be a Pair, or the cast throws ClassCastException.
        return invoke((Pair) o);
    }

    WriteFileTextResult() {
        super(1);
    }
}
