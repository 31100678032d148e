/*
 * Calls an echo endpoint with a GET request and turns its JSON response into an IpAddress model.
 * buildRequest produces a fixed request. executeCall flatMaps it into
 * SyncRestClient.executeSyncCall, passing a transformation that parses the response text into an
 * EchoResponse, and a final map converts that into an IpAddress through fromRawToModel. The client
 * depends on the concrete SyncRestClient rather than the RestClient interface. The Companion's
 * standard factory builds it from an OkHttpClient and a Gson-backed parser.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.model.raw.EchoResponse;
import com.elnezo.cuebiqsdk.sdk2.ElnezoGsonParser;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;
import com.elnezo.cuebiqsdk.utils.Utils;
import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

public final class SyncEchoClient {

    public static final Companion Companion = new Companion(null);

    /**
     * Package-private, unlike the private fields of the other sync clients, and typed as the
     * concrete SyncRestClient rather than RestClient.
     */
    final SyncRestClient syncApiHelper;
    final JsonParser jsonParser;

    private final QTry<Request, ElnezoError> buildRequest() {
        HttpUrl url = new HttpUrl.Builder().scheme("https").host("api.sdk.example").encodedPath("/bea/echo").build();
        QTry<Request, ElnezoError> request = null;
        if (url != null) {
            request = QTry.Companion.success(new Request.Builder().url(url).build());
        }
        if (request != null) {
            return request;
        }
        return QTry.Companion.failure(new ElnezoError.Generic(new Exception("Unable to create request")));
    }


    public SyncEchoClient(
            @NotNull SyncRestClient syncApiHelper,
            @NotNull JsonParser jsonParser) {
        Intrinsics.checkNotNullParameter(syncApiHelper, "syncApiHelper");
        Intrinsics.checkNotNullParameter(jsonParser, "jsonParser");
        this.syncApiHelper = syncApiHelper;
        this.jsonParser = jsonParser;
    }

    @NotNull
    public static final SyncEchoClient standard(@NotNull OkHttpClient client) {
        return Companion.standard(client);
    }

    @NotNull
    public final QTry<IpAddress, ElnezoError> executeCall() {

        // JSON parsing runs as the transformation given to executeSyncCall, so a parse result or
        // parse error comes back through that call. The second map turns a parsed EchoResponse
        // into the IpAddress model.
        return buildRequest()
                .flatMap(new Function1<Request, QTry<EchoResponse, ElnezoError>>() {
                    @Override
                    @NotNull
                    public final QTry<EchoResponse, ElnezoError> invoke(
                            @NotNull Request request) {
                        Intrinsics.checkNotNullParameter(request, "request");

                        return syncApiHelper
                                .executeSyncCall(request,
                                        new Function1<String, QTry<EchoResponse, ElnezoError>>() {
                                            @Override
                                            @NotNull
                                            public final QTry<EchoResponse, ElnezoError> invoke(@NotNull String it) {
                                                Intrinsics.checkNotNullParameter(it, "it");

                                                return jsonParser.fromJsonToObject(it, EchoResponse.class);
                                            }
                                        });
                    }
                }).map(new Function1<EchoResponse, IpAddress>() {
                    @Override
                    public final IpAddress invoke(@NotNull EchoResponse it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        return it.fromRawToModel();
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
        public final SyncEchoClient standard(@NotNull OkHttpClient httpClient) {
            Intrinsics.checkNotNullParameter(httpClient, "httpClient");
            SyncRestClient syncRestClient = new SyncRestClient(httpClient);
            Gson gson = Utils.GSON;
            Intrinsics.checkNotNullExpressionValue(gson, "Utils.GSON");
            ElnezoGsonParser elnezoGsonParser = new ElnezoGsonParser(gson);
            return new SyncEchoClient(syncRestClient, elnezoGsonParser);
        }
    }
}
