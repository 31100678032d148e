/*
 * Declares Gson helpers parameterized by a type T: encoding a value of T to JSON, decoding JSON to
 * T, and registering a sealed-type serializer on a GsonBuilder. Each body validates its non-null
 * receiver and arguments, then marks the point where T's runtime type is needed and ends in throw
 * null.
 */
package com.elnezo.cuebiqsdk.sdk2.extension;

import com.elnezo.cuebiqsdk.sdk2.models.serializer.JsonSerializable;
import com.elnezo.cuebiqsdk.sdk2.models.serializer.SealedSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reified inline helpers: these bodies only work once inlined by the Kotlin compiler.
public final class GsonExtensionKt {
    @NotNull
    public static final <T> String toTypedJson(@NotNull Gson gson, T t) {
        Intrinsics.checkNotNullParameter(gson, "$this$toTypedJson");
        Intrinsics.reifiedOperationMarker(4, "T");
        // Throwing null raises a NullPointerException, so a direct Java call of any of these
        // methods never returns normally.
        throw null;
    }

    @Nullable
    public static final <T> T fromTypedJson(@NotNull Gson gson, @NotNull String string) {
        Intrinsics.checkNotNullParameter(gson, "$this$fromTypedJson");
        Intrinsics.checkNotNullParameter(string, "string");
        Intrinsics.reifiedOperationMarker(4, "T");
        throw null;
    }

    @NotNull
    public static final <T extends JsonSerializable> GsonBuilder registerTypeAdapter(@NotNull GsonBuilder gsonBuilder,
                                                                                    @NotNull SealedSerializer<T> sealedSerializer) {
        Intrinsics.checkNotNullParameter(gsonBuilder, "$this$registerTypeAdapter");
        Intrinsics.checkNotNullParameter(sealedSerializer, "serializer");
        Intrinsics.reifiedOperationMarker(4, "T");
        throw null;
    }

}
