package me.lannolix.client;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Provider;

import me.lannolix.client.async.Result;
import me.lannolix.client.async.errors.EmptyResultException;
import me.lannolix.client.async.errors.ErrorWrapper;
import me.lannolix.client.async.errors.TooManyRequestsException;
import me.lannolix.client.cache.Cache;
import me.lannolix.client.http.ApiConnection;
import me.lannolix.client.model.dto.LookupRequest;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.model.dto.RegistrationRequest;
import me.lannolix.client.service.LookupRateLimiter;

/**
 * Caller lookups on the server, with answers that hold a contact cached by phone number.
 */
public class Api {
    private static final Gson GSON = new Gson();

    @Inject
    Cache cache;
    @Inject
    Provider<RegistrationRequest> requestProvider;
    @Inject
    LookupRateLimiter watchDog;

    public Api() {
        LannoLixBaseApp.getComponent().inject(this);
    }

    /**
     * A cached card answers without a request when useCache is set. Otherwise a run of the rate
     * limiter is taken: none left, or a 429 from the server, gives TOO_MANY_REQUESTS. An answer with
     * neither a contact nor the urls to fetch one gives EMPTY; any other failure is wrapped.
     */
    public Result<LookupResponse> lookup(LookupRequest request, boolean useCache) {
        if (useCache) {
            LookupResponse cached = cache.get(request.getPhone(), LookupResponse.class, LookupResponse.class);
            if (cached != null) {
                return new Result<>(cached);
            }
        }
        if (!watchDog.tryAcquire()) {
            return new Result<>(TooManyRequestsException.TOO_MANY_REQUESTS);
        }
        ApiConnection connection = null;
        try {
            connection = ApiConnection.openHostConnection("/stack/lookup");
            connection.send(request);
            if (connection.getResponseCode() == 429) {
                return new Result<>(TooManyRequestsException.TOO_MANY_REQUESTS);
            }
            LookupResponse response = GSON.fromJson(new InputStreamReader(
                    connection.getResponseStream(), StandardCharsets.UTF_8), LookupResponse.class);
            if (response == null || (response.getContact() == null
                    && (response.getUrlFrom() == null || response.getUrlTo() == null))) {
                return new Result<>(EmptyResultException.EMPTY);
            }
            if (response.getContact() != null) {
                cache.put(request.getPhone(), response, Cache.Expiry.LONG);
            }
            return new Result<>(response);
        } catch (Exception e) {
            return new Result<>(ErrorWrapper.wrap(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
