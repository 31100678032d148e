/*
 * Adapts a Kotlin Function0 to Callable so ExecutorService.submit can run it and hand back its
 * result through the Future.
 */
package com.elnezo.cuebiqsdk.sdk2;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class GoogleAIDCallable implements Callable {
    private final Function0 function;

    GoogleAIDCallable(Function0 function) {
        this.function = function;
    }

    @Override
    public final Object call() {
        return function.invoke();
    }
}
