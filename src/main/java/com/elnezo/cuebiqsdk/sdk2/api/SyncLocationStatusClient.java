/*
 * Sends a known location-services status for a device and app package to the backend as a JSON
 * POST. executeCall converts a LocationStatus.Known into a LocationStatusRaw payload. buildRequest
 * serializes that payload and builds a request with the app key header and a
 * devices/{gaid}/permissions/locationservices URL. The request then goes to the RestClient, with
 * SyncRestClient.Companion.ignoreServerOutput as the response transformation, so success is
 * reported as Unit. The Companion's standard factory wires it the same way as the consent client:
 * an OkHttp-backed SyncRestClient and a Gson parser from Utils.GSON.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.ElnezoGsonParser;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.consent.LocationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.rawserver.LocationStatusRaw;
import com.elnezo.cuebiqsdk.utils.Utils;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public final class SyncLocationStatusClient {

    public static final Companion Companion = new Companion(null);

/**
 * Typed as the RestClient interface, so the constructor accepts any implementation; standard()
 * passes a SyncRestClient.
 */
private final RestClient syncApiHelper;
    private final JsonParser jsonParser;

    private final QTry<Request, ElnezoError> buildRequest(
            LocationStatusRaw locationStatusRaw, String gaid, String packageName,
            String appKey) {
        return jsonParser
                .fromObjectToJson(locationStatusRaw,
                        LocationStatusRaw.class)
                .map(new Function1<String, RequestBody>() {
                    @Override
                    public RequestBody invoke(@NotNull String it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        return RequestBody
                                .create(
                                        MediaType.parse("application/json; charset=utf-8"),
                                        it
                                );
                    }
                })
                .map(new Function1<RequestBody, Request.Builder>() {
                    @Override
                    public Request.Builder invoke(RequestBody body) {
                        // The URL is added only in the next step; OkHttp's Request.Builder.build
                        // needs a URL, so that step must come before build.
                        return new Request.Builder()
                                .post(body)
                                .header("x-beintoo-auth", appKey);
                    }
                })
                .map(new Function1<Request.Builder, Request>() {
                    @Override
                    public Request invoke(Request.Builder builder) {
                        return builder
                                .url(new HttpUrl.Builder()
                                        .scheme("https")
                                        .host("api.sdk.example")
                                        .addEncodedPathSegments("devices/" + gaid
                                                + "/permissions/locationservices/platform/ANDROID/package/"
                                                + packageName)
                                        .build()
                                )
                                .build();
                    }
                });
    }


    public SyncLocationStatusClient(
            @NotNull RestClient syncApiHelper,
            @NotNull JsonParser jsonParser) {
        Intrinsics.checkNotNullParameter(syncApiHelper, "syncApiHelper");
        Intrinsics.checkNotNullParameter(jsonParser, "jsonParser");
        this.syncApiHelper = syncApiHelper;
        this.jsonParser = jsonParser;
    }

    /**
     * Static shortcut to Companion.standard, so Java callers do not need to go through the
     * Companion field.
     */
    @NotNull
    public static final SyncLocationStatusClient standard(@NotNull OkHttpClient client) {
        return Companion.standard(client);
    }

    /**
     * Only the Known state of LocationStatus is accepted, so an unresolved status cannot be sent.
     * Unlike the consent call, the payload here carries no app, SDK, OS or locale details, only
     * what fromLocationService derives from the status.
     */
    @NotNull
    public final QTry<Unit, ElnezoError> executeCall(
            @NotNull LocationStatus.Known locationStatus,
            @NotNull String gaid,
            @NotNull String packageName,
            @NotNull String appKey) {
        Intrinsics.checkNotNullParameter(locationStatus, "locationStatus");
        Intrinsics.checkNotNullParameter(gaid, "gaid");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(appKey, "appKey");

        return buildRequest(
                        LocationStatusRaw.Companion.fromLocationService(locationStatus),
                        gaid,
                        packageName,
                        appKey)
                .flatMap(new Function1<Request, QTry<Unit, ElnezoError>>() {
                    @Override
                    @NotNull
                    public final QTry<Unit, ElnezoError> invoke(
                            @NotNull Request it) {
                        Intrinsics.checkNotNullParameter(it, "it");

                        // The response transformation comes from
                        // SyncRestClient.Companion.ignoreServerOutput rather than an inline
                        // function, and the Unit result type relies on it.
                        return syncApiHelper
                                .executeSyncCall(it,
                                        SyncRestClient.Companion.ignoreServerOutput());
                    }
                });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call creates a new SyncRestClient around the given OkHttpClient and a new
         * ElnezoGsonParser over the shared Utils.GSON instance.
         */
        @NotNull
        public final SyncLocationStatusClient standard(@NotNull OkHttpClient okHttpClient) {
            Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
            SyncRestClient syncRestClient = new SyncRestClient(okHttpClient);
            Gson gson = Utils.GSON;
            // Throws if Utils.GSON is null, so a null Gson fails here instead of inside the parser
            // later.
            Intrinsics.checkNotNullExpressionValue(gson, "Utils.GSON");
            ElnezoGsonParser elnezoGsonParser = new ElnezoGsonParser(gson);
            return new SyncLocationStatusClient(syncRestClient, elnezoGsonParser);
        }
    }
}
