/*
 * Helpers that pass a possibly null value through a function, combine values into tuples, supply a
 * fallback, or wrap the value as a QTry; a null input short-circuits, so no function is handed
 * null.
 */
package com.elnezo.cuebiqsdk.sdk2.extension;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullableExtensionKt {

    /**
     * Returns its argument unchanged; only the declared type becomes nullable.
     */
    @Nullable
    public static final <A> A optional(@NotNull A value) {
        return (value);
    }

    @Nullable
    public static final <A, B> Tuple2<A, B> zip(@Nullable A value, @Nullable B second) {
        if (value == null || second == null) {
            return null;
        }
        return new Tuple2<>(value, second);
    }

    @Nullable
    public static final <A, B, C> Tuple3<A, B, C> zip(@Nullable A value,
                                                               @Nullable B second,
                                                               @Nullable C third) {
        // Nests the last two values first: for (1, 2, null) the inner zip is null, so the outer
        // zip and the result are null; with all three present the nested pair is flattened into a
        // Tuple3.
        Tuple2<A, Tuple2<B, C>> it = NullableExtensionKt.zip(value, NullableExtensionKt.zip(second, third));
        return (it != null) ? new Tuple3<>(it.getValue1(),
                it.getValue2().getValue1(),
                it.getValue2().getValue2())
                : null;
    }

    @NotNull
    public static final <A> A getOr(@Nullable A value, @NotNull Function0<? extends A> function0) {
        Intrinsics.checkNotNullParameter(function0, "f");
        // The supplier runs only when value is null, and its result is returned as is.
        return value != null ? value : function0.invoke();
    }

    /**
     * Same body as getOr; only the nullable return annotation differs.
     */
    @Nullable
    public static final <A> A or(@Nullable A value, @NotNull Function0<? extends A> function0) {
        Intrinsics.checkNotNullParameter(function0, "f");
        return value != null ? value : function0.invoke();
    }

    @Nullable
    public static final <A> A ifNotNull(@Nullable A value, @NotNull Function1<? super A, Unit> function1) {
        Intrinsics.checkNotNullParameter(function1, "f");
        // The callback's result is discarded and the original value is returned, so calls can be
        // chained.
        if (value != null) function1.invoke((value));
        return value;
    }

    @Nullable
    public static final <A, B> B map(@Nullable A value,
                                            @NotNull Function1<? super A, ? extends B> function1) {
        Intrinsics.checkNotNullParameter(function1, "f");
        return value != null ? (B) function1.invoke((value)) : null;
    }

    /**
     * Identical in body to map: the function's result is returned directly, null included.
     */
    @Nullable
    public static final <A, B> B flatMap(@Nullable A value,
                                                @NotNull Function1<? super A,
                                                        ? extends B> function1) {
        Intrinsics.checkNotNullParameter(function1, "f");
        return value != null ? (B) function1.invoke((value)) : null;
    }

    @Nullable
    public static final <A> A filter(@Nullable A value,
                                     @NotNull Function1<? super A, Boolean> function1) {
        Intrinsics.checkNotNullParameter(function1, "f");
        // Returns the value only when the predicate accepts it; a null value skips the predicate.
        return value != null
                ? function1.invoke(value).booleanValue() ? value : null
                : null;
    }

    @NotNull
    public static final <A, F extends ElnezoError> QTry<A, F> getOrError(@Nullable A value,
                                                                         @NotNull Function0<? extends F> function0) {
        Intrinsics.checkNotNullParameter(function0, "f");
        // Only a null value invokes the error supplier, whose result becomes the failure.
        return value != null
                ? QTry.Companion.success(value)
                : QTry.Companion.failure(function0.invoke());
    }

}
