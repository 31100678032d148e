package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;

import l.Unit;
import l.z.c.Function1;
import l.z.d.Intrinsics;
import l.z.d.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Side effect on success: logs the id and the tracking-limited flag, and the value passes on
 * unchanged.
 */
final class LogGaidTuple extends Lambda implements Function1 {
    public static final LogGaidTuple INSTANCE = new LogGaidTuple();

    LogGaidTuple() {
        super(1);
    }

    @Override
    public Object invoke(Object tuple) {
        // Any argument that is not a Tuple2 throws ClassCastException.
        this.invoke((Tuple2)tuple);
        return Unit.a;
    }

    public final void invoke(@NotNull Tuple2<String, Boolean> tuple) {
        Intrinsics.f(tuple, "<name for destructuring parameter 0>");
        String GAID = tuple.component1();
        // Unboxing throws NullPointerException if the flag is null.
        boolean isTrackingLimited = tuple.component2();
        ElnezoSDKImpl.log("getGoogleAID -> GoogleAID: " + GAID + " isTrackingLimited: " + isTrackingLimited);
    }
}
