/*
 * Fetches the advertising ID and limit-ad-tracking flag on a background thread and turns the
 * result into a GAID. getGoogleAID wraps a GetGoogleAIDFunction in a GoogleAIDCallable, submits it
 * to a shared single-thread executor and waits for it. That function wraps the Play services call
 * in a QTry, maps it to a tuple, logs it and builds the GAID.
 */
package com.elnezo.cuebiqsdk.sdk2;

import android.content.Context;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.kotlinfeat.QTryKt;
import com.elnezo.cuebiqsdk.sdk2.extension.Tuple2;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * This class provide a way to get the GoogleAID
 */

public final class GoogleAIDTaskKt {
    /**
     * A single worker thread makes concurrent callers queue, so fetches never overlap.
     */
    private static final ExecutorService executorServiceForGAID = Executors.newSingleThreadExecutor();

    @NotNull
    public static final GAID getGoogleAID(@NotNull final Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");

            Function0<GAID> function = new GetGoogleAIDFunction(context);
            // Blocks the caller until the fetch ends; a failure arrives wrapped in
            // ExecutionException and is rethrown unchecked by the catch below.
            Object result = executorServiceForGAID.submit(new GoogleAIDCallable(function)).get();
            Intrinsics.checkNotNullExpressionValue(result, "executorServiceForGAID.submit(function).get()");

            return (GAID)result;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged, as Kotlin does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class GetGoogleAIDFunction extends Lambda<GAID> implements Function0<GAID> {
        final Context context;

        GetGoogleAIDFunction(Context context) {
            super(0);
            this.context = context;
        }

        @Override
        @NotNull
        public final GAID invoke() {
            QTry<AdvertisingIdClient.Info, ElnezoError> advertisingResult = QTry.Companion.catching(ExceptionToGaidError.INSTANCE, new FetchAdvertisingInfo());
            QTry<Tuple2<String, Boolean>, ElnezoError> gaidTuple = QTryKt.filterNotNull(
                    advertisingResult.map(InfoToTuple.INSTANCE),
                    ElnezoError.Companion.foundNullValue());

            // A success is logged, then converted by TupleToGaid; getOr turns any error, whether
            // from an exception or from a null tuple, into an unavailable GAID.
            return (GAID) ((QTry)(((QTry)gaidTuple.onSuccess((Function1)LogGaidTuple.INSTANCE)).map((Function1)TupleToGaid.INSTANCE))).getOr((Function1)ErrorToUnavailableGaid.INSTANCE);
        }

        private final class FetchAdvertisingInfo extends Lambda<AdvertisingIdClient.Info> implements Function0<AdvertisingIdClient.Info> {
            FetchAdvertisingInfo() {
                super(0);
            }

            @Override
            public final AdvertisingIdClient.Info invoke() {
                try {
                    // getAdvertisingIdInfo declares checked exceptions that invoke cannot declare,
                    // so sneakyThrow passes them unchanged to QTry.catching.
                    return AdvertisingIdClient.getAdvertisingIdInfo(GetGoogleAIDFunction.this.context);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
        }
    }
}
