/*
 * Extension-style overloads of JsonParser's two methods that take S from the type argument instead
 * of a Class parameter.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class JsonParserKt
{
    // Reified inline functions: the real body is inlined at Kotlin call sites
    @NotNull
    public static final <S> QTry<S, ElnezoError> fromJsonToObject(@NotNull JsonParser receiver, @NotNull String json)
    {
        Intrinsics.checkNotNullParameter((Object)receiver, "$this$fromJsonToObject");
        Intrinsics.checkNotNullParameter((Object)json, "json");
        Intrinsics.reifiedOperationMarker(4, "S");
        // After the non-null checks, throw null raises a NullPointerException, since S cannot be
        // known at run time in this body.
        throw null;
    }

    @NotNull
    public static final <S> QTry<String, ElnezoError> fromObjectToJson(@NotNull JsonParser receiver, S obj)
    {
        Intrinsics.checkNotNullParameter((Object)receiver, "$this$fromObjectToJson");
        Intrinsics.reifiedOperationMarker(4, "S");
        throw null;
    }
}
