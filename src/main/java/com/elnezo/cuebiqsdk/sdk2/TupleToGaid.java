/*
 * Builds an available GAID from the tuple's ID and a status that GAID.Status.getGaidStatus derives
 * from the tracking-limit flag; it is the last step of the success path in getGoogleAID.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class TupleToGaid extends Lambda<GAID> implements Function1<Tuple2<String,Boolean>, GAID> {
    public static final TupleToGaid INSTANCE = new TupleToGaid();

    TupleToGaid() {
        super(1);
    }

    @Override
    @NotNull
    public final GAID invoke(@NotNull Tuple2<String,Boolean> tuple) {
        Intrinsics.checkNotNullParameter(tuple, "<name for destructuring parameter 0>");
        String gaid = tuple.component1();
        // The Boolean from component2 is unboxed into a primitive; the tuple only reaches this
        // code after filterNotNull.
        boolean isTrackingLimited = tuple.component2();
        return GAID.Companion.available(gaid, GAID.Status.Companion.getGaidStatus(isTrackingLimited));
    }
}
