/*
 * Pairs two values into a Tuple2 without null checks; either may be null.
 */
package com.elnezo.cuebiqsdk.sdk2.extension;

import org.jetbrains.annotations.NotNull;

public final class TupleTypeKt {
    @NotNull
    public static final <A, B> Tuple2<A, B> toT(A a, B b) {
        return new Tuple2<>(a, b);
    }

}
