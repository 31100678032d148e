package com.elnezo.cuebiqsdk.sdk2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Predicate for filterOr. It is true for any non-empty string, so whitespace-only JSON still
 * reaches Gson.
 */
final class NotEmptyStringFilter extends Lambda implements Function1 {
    public static final NotEmptyStringFilter INSTANCE;

    @Override
    public Object invoke(Object value) {
        // Entry point for raw Function1 callers. A non-String argument throws ClassCastException.
        return invoke((String) value);
    }

    public final boolean invoke(@NotNull String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.length() > 0;
    }

    NotEmptyStringFilter() {
        super(1);
    }

    static {
        NotEmptyStringFilter notEmptyStringFilter = new NotEmptyStringFilter();
        INSTANCE = notEmptyStringFilter;
    }
}
