/*
 * Converts between Date and epoch seconds; toSeconds truncates, so 1999 ms gives 1, and toMillis
 * wraps once seconds exceed Long.MAX_VALUE / 1000.
 */
package com.elnezo.cuebiqsdk.sdk2.extension;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DateExtensionKt {
    public static final long toSeconds(@NotNull Date date) {
        Intrinsics.checkNotNullParameter(date, "$this$toSeconds");
        return date.getTime() / 1000L;
    }

    public static final long toMillis(long seconds) {
        return seconds * 1000L;
    }
}
