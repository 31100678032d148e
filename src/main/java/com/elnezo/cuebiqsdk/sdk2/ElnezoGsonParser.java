package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * JsonParser on top of Gson that returns failures as QTry errors instead of throwing them.
 */
public final class ElnezoGsonParser implements JsonParser {

    @NotNull
    private final Gson gson;

    public ElnezoGsonParser(@NotNull Gson gson) {
        Intrinsics.checkNotNullParameter(gson, "gson");
        this.gson = gson;
    }

    @NotNull
    @Override
    public <S> QTry<S, ElnezoError> fromJsonToObject(@NotNull String json, @NotNull Class<S> classType) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(classType, "classType");
        // An empty string fails with the generic Gson parsing error before Gson is called. For
        // other input, any exception thrown while decoding becomes a parsing error.
        return QTry.Companion.success(json)
                .filterOr(
                        GsonErrorFactory.INSTANCE,
                        NotEmptyStringFilter.INSTANCE)
                .flatMap(
                        new GsonDecodeStep(
                                this,
                                json,
                                classType));
    }

    @NotNull
    @Override
    public <S> QTry<String, ElnezoError> fromObjectToJson(final S obj, @NotNull final Class<S> classType) {
        Intrinsics.checkNotNullParameter(classType, "classType");
        final class ObjectToJsonCall extends Lambda<String> implements Function0<String> {
            final Object value;
            final Class type;

            ObjectToJsonCall(final Object value, final Class type) {
                super(0);
                this.value = value;
                this.type = type;
            }

            @NotNull
            @Override
            public final String invoke() {
                return getGson().toJson(value, type);
            }
        }
        return QTry.Companion.catching(
                SerializationErrorMapper.INSTANCE,
                new ObjectToJsonCall(obj, classType));
    }

    @NotNull
    public final Gson getGson() {
        return gson;
    }
}
