package com.elnezo.cuebiqsdk.sdk2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deferred Gson decode, run inside QTry catching so that its exceptions are mapped rather than
 * thrown.
 */
final class GsonFromJsonCall extends Lambda implements Function0 {
    final GsonDecodeStep step;
    GsonFromJsonCall(GsonDecodeStep step) {
        super(0);
        this.step = step;
    }

    @Override
    public final Object invoke() {
        return step.parser.getGson().fromJson(step.json,step.classType);
    }
}
