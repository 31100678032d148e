/*
 * Executes an OkHttp request synchronously and turns the outcome into a QTry chain, so callers get
 * either the parsed value or an ElnezoError. Control moves through four stages in order: the call
 * itself, a status check, extraction and reading of the body as a string, and finally the
 * caller-supplied parser. Each stage is chained onto the result of the one before it, so the first
 * stage that fails supplies the error. The companion offers a parser that discards the body.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.kotlinfeat.QTryKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a request on the calling thread and reports every failure as a ElnezoError value instead of
 * throwing.
 */
public final class SyncRestClient implements RestClient {

    public static final Companion Companion = new Companion(null);

    /**
     * Each call to executeSyncCall creates a new Call from this client, and the client is never
     * closed here.
     */
    private final OkHttpClient client;

    public SyncRestClient(@NotNull OkHttpClient client) {
        Intrinsics.checkParameterIsNotNull(client, "client");

        this.client = client;
    }

    @Override
    @NotNull
    public <RawObject> QTry<RawObject, ElnezoError> executeSyncCall(@NotNull final Request request, @NotNull final Function1<? super String, ? extends QTry<RawObject, ElnezoError>> parseServerOutput) {

        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(parseServerOutput, "parseServerOutput");

        // Any exception thrown while executing the call, whatever its type, becomes a network
        // error carrying code 408 and the exception's message. An HTTP error status is not an
        // exception, so it moves on to the status check.
        return QTryKt.filterNotNull(QTry.Companion.catching(new Function1<Exception, ElnezoError>() {
            @NotNull
            public final ElnezoError invoke(@NotNull Exception it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return ElnezoError.Companion.network(new ElnezoException(408, it.getMessage()));
            }
        }, new Function0<Response>() {
            public final Response invoke() {
                try {
                    return client.newCall(request).execute();
                } catch (Throwable thrown) {
                    // rethrow never returns; the throw in front only lets the compiler see that
                    // invoke ends here.
                    throw rethrow(thrown);
                }
            }

            // rethrows checked exceptions unchanged so that catching() can map them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).filterOr(new Function1<Response, ElnezoError>() {
            // Runs only for non-successful responses. For example, a 404 with message Not Found
            // becomes a network error with code 404 and that message.
            public final ElnezoError invoke(Response response) {
                int code = response.code();
                String message = response.message();
                ResponseBody body = response.body();
                if (body != null) {
                    // The body is closed because it will not be read, which releases the
                    // connection resources it holds.
                    body.close();
                }
                return ElnezoError.Companion.network(new ElnezoException(code, message));
            }
        }, new Function1<Response, Boolean>() {
            public final Boolean invoke(Response it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // isSuccessful is true only for status codes 200 through 299; anything else goes
                // to the error function above.
                return it.isSuccessful();
            }
        }).map(new Function1<Response, ResponseBody>() {
            @Nullable
            public final ResponseBody invoke(Response it) {
                // May be null; that case is handled by filterNotNull with the empty-body error
                // passed just below.
                return it.body();
            }
        }), ElnezoError.Companion.generic(new ElnezoException("empty body"))).flatMap(new Function1<ResponseBody, QTry<String, ElnezoError>>() {
            @NotNull
            public final QTry<String, ElnezoError> invoke(@NotNull final ResponseBody it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Reading the body can fail mid-stream; such failures are reported the same way as
                // call failures, as network errors with code 408.
                return QTry.Companion.catching(new Function1<Exception, ElnezoError>() {
                    @NotNull
                    public final ElnezoError invoke(@NotNull Exception it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        return ElnezoError.Companion.network(new ElnezoException(408, it.getMessage()));
                    }
                }, new Function0<String>() {
                    public final String invoke() {
                        try {
                            // string() reads the whole body into memory and closes it, so no
                            // separate close is needed on this path.
                            return it.string();
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    }

                    // rethrows checked exceptions unchanged so that catching() can map them
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });
            }
        }).flatMap(parseServerOutput);
    }

    public static final class Companion {
        @NotNull
        public final Function1<String, QTry<Unit, ElnezoError>> ignoreServerOutput() {
            // For calls whose body does not matter: every string, including an empty one, yields a
            // Unit success, so only transport, status and body-reading errors remain possible.
            return new Function1<String, QTry<Unit, ElnezoError>>() {
                @NotNull
                public final QTry<Unit, ElnezoError> invoke(@NotNull String it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    return QTry.Companion.success(Unit.INSTANCE);
                }
            };
        }

        private Companion() {

        }

        /**
         * The marker argument is ignored; this constructor lets the static Companion field be
         * created while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
