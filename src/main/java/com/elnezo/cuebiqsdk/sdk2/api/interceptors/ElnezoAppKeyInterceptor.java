/*
 * Adds a fixed app key as an authorization header to every request passing through an OkHttp
 * client. intercept copies the outgoing request with the header set, hands the copy down the chain
 * and returns that chain's response unchanged.
 */
package com.elnezo.cuebiqsdk.sdk2.api.interceptors;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * OkHttp interceptor that injects authorization header
 */
public final class ElnezoAppKeyInterceptor implements Interceptor {

    private static String AUTH_HEADER = "x-beintoo-auth";
    public static final Companion Companion = new Companion(null);
    static {
        AUTH_HEADER = "x-beintoo-auth";
    }

    private final String appKey;

    public ElnezoAppKeyInterceptor(@NotNull String appKey) {
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        this.appKey = appKey;
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // header() replaces any value already present under this name, so a request never carries
        // two auth headers; the original request object is left unmodified.
        final Request elnezoRequest = chain.request().newBuilder().header(AUTH_HEADER, this.appKey).build();
        final Response proceed = chain.proceed(elnezoRequest);
        Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(elnezoRequest)");
        return proceed;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

}
