/*
 * Logs the advertising ID and tracking-limit flag through ElnezoSDKImpl.log; getGoogleAID runs it
 * through onSuccess before the tuple becomes a GAID.
 */
package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class LogGaidTuple extends Lambda implements Function1 {
    public static final LogGaidTuple INSTANCE = new LogGaidTuple();

    LogGaidTuple() {
        super(1);
    }

    @Override
    public Object invoke(Object tuple) {
        this.invoke((Tuple2)tuple);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull Tuple2<String, Boolean> tuple) {
        Intrinsics.checkNotNullParameter(tuple, "<name for destructuring parameter 0>");
        String GAID = tuple.component1();
        boolean isTrackingLimited = tuple.component2();
        ElnezoSDKImpl.log("getGoogleAID -> GoogleAID: " + GAID + " isTrackingLimited: " + isTrackingLimited);
    }
}
