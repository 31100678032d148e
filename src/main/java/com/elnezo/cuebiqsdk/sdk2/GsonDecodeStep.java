package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * flatMap step of fromJsonToObject. It decodes the json captured at construction and ignores its
 * argument. Gson exceptions become parsing errors.
 */
final class GsonDecodeStep extends Lambda implements Function1 {
    final ElnezoGsonParser parser;
    final String json;
    final Class classType;

    GsonDecodeStep(ElnezoGsonParser parser,String json,Class classType) {
        super(1);
        this.parser = parser;
        this.json = json;
        this.classType = classType;
    }

    @NotNull
    public final QTry invoke(@NotNull String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return QTry.Companion.catching(
                DeserializationErrorMapper.INSTANCE,
                new GsonFromJsonCall(this));
    }

    @Override
    public Object invoke(Object value) {
        return invoke((String) value);
    }
}
