/*
 * Sends a device's advertising-ID permission status to a remote endpoint and reports only success
 * or an ElnezoError. executeCall converts the status to a TrackingGAIDRaw. buildRequest serializes
 * it to JSON and wraps it in an authenticated POST whose path embeds the ID. The RestClient then
 * runs the request while ignoring the response body. A serialization error stops the chain before
 * any network traffic, and the companion wires the standard collaborators from an OkHttpClient.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.ElnezoGsonParser;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.elnezo.cuebiqsdk.sdk2.models.rawserver.TrackingGAIDRaw;
import com.elnezo.cuebiqsdk.utils.Utils;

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

public final class SyncTrackingGAIDClient {

    public static final Companion Companion = new Companion(null);

    /**
     * Any RestClient implementation can be passed in through the constructor; only executeSyncCall
     * is used.
     */
    private final RestClient syncApiHelper;

    private final JsonParser jsonParser;

    /**
     * Body creation, header and URL are chained with map, so the only failure source here is
     * fromObjectToJson; the resulting request always uses POST over https.
     */
    private final QTry<Request, ElnezoError> buildRequest(final TrackingGAIDRaw trackingGAIDRaw, final String gaid, final String appKey) {
        return this.jsonParser.fromObjectToJson(trackingGAIDRaw, TrackingGAIDRaw.class).map(new Function1<String, RequestBody>() {
            public final RequestBody invoke(@NotNull String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // The JSON string is sent as UTF-8 with a JSON content type.
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), it);
            }
        }).map(new Function1<RequestBody, Request.Builder>() {
            public final Request.Builder invoke(RequestBody requestBody) {
                // The app key travels in an authentication header, not in the URL or body.
                return new Request.Builder().post(requestBody).header("x-beintoo-auth", appKey);
            }
        }).map(new Function1<Request.Builder, Request>() {
            public final Request invoke(Request.Builder builder) {
                // gaid is placed into an already-encoded path and is not escaped. For example,
                // gaid abc gives the path devices/abc/permissions/advertising/platform/ANDROID,
                // and a slash inside gaid would produce extra segments.
                return builder.url(new HttpUrl.Builder().scheme("https").host("api.tracking.example").addEncodedPathSegments("devices/" + gaid + "/permissions/advertising/platform/ANDROID").build()).build();
            }
        });
    }

    @NotNull
    public final QTry<Unit, ElnezoError> executeCall(@NotNull final String gaid, @NotNull GAID.Status gaidStatus, @NotNull final String appKey) {
        Intrinsics.checkParameterIsNotNull(gaid, "gaid");
        Intrinsics.checkParameterIsNotNull(gaidStatus, "gaidStatus");
        Intrinsics.checkParameterIsNotNull(appKey, "appKey");
        // Building and sending are joined by flatMap, so a serialization error is returned without
        // calling syncApiHelper.
        return this.buildRequest(TrackingGAIDRaw.Companion.buildFrom(gaidStatus), gaid, appKey).flatMap(new Function1<Request, QTry<Unit, ElnezoError>>() {
            @NotNull
            public final QTry<Unit, ElnezoError> invoke(@NotNull Request it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // With ignoreServerOutput the response text never affects the result, so any error
                // comes from the request itself.
                return syncApiHelper.executeSyncCall(it, SyncRestClient.Companion.ignoreServerOutput());
            }
        });
    }

    public final static class Companion {

        @NotNull
        public final SyncTrackingGAIDClient standard(@NotNull OkHttpClient okHttpClient) {
            Intrinsics.checkParameterIsNotNull(okHttpClient, "okHttpClient");
            // Pairs a SyncRestClient over the given client with the Gson-based parser built from
            // the shared Utils.GSON instance.
            return new SyncTrackingGAIDClient(new SyncRestClient(okHttpClient),
                    new ElnezoGsonParser(Utils.GSON));
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @NotNull
    public final static SyncTrackingGAIDClient standard(@NotNull OkHttpClient okHttpClient) {
        // Static shortcut so Java callers need not go through the Companion field.
        return Companion.standard(okHttpClient);
    }

    public SyncTrackingGAIDClient(@NotNull RestClient syncApiHelper, @NotNull JsonParser jsonParser) {
        Intrinsics.checkParameterIsNotNull(syncApiHelper, "syncApiHelper");
        Intrinsics.checkParameterIsNotNull(jsonParser, "jsonParser");
        this.syncApiHelper = syncApiHelper;
        this.jsonParser = jsonParser;
    }
}
