/*
 * Looks up one phone number through the Api on a background thread and records in statistics
 * whether a contact was found. It then passes the outcome to the callback on the main thread. A
 * request can be passed in ready-made; otherwise one is built from the first param and the
 * session's subscription id. On error, the rate limiter's giveBack is called after the callback's
 * onError.
 */
package me.lannolix.client.task;

import javax.inject.Inject;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.async.Result;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.model.dto.LookupRequest;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.service.LookupRateLimiter;

public class FetchContactDetailsTask extends BaseApiTask<String, Void, Result<LookupResponse>> {
    private LookupRequest request = null;
    private final ResultCallback<LookupResponse> callback;

    @Inject
    LookupRateLimiter watchDog;

    public FetchContactDetailsTask(ResultCallback<LookupResponse> callback) {
        this(callback, null);
    }

    public FetchContactDetailsTask(ResultCallback<LookupResponse> callback, LookupRequest request) {
        this.callback = callback;
        this.request = request;

        // Injecting in the constructor sets watchDog before the task can run, so onPostExecute can
        // rely on it.
        LannoLixBaseApp.getComponent().inject(this);
    }

    @Override
    protected Result<LookupResponse> doInBackground(String... params) {
        if (this.request == null) {
            // With no preset request, params[0] must exist. An empty call throws
            // ArrayIndexOutOfBoundsException here.
            String phoneNumber = params[0];

            this.request = new LookupRequest(getSession().getSubscription().getId(), phoneNumber);
        }

        Result<LookupResponse> result = getApi().lookup(request, true);

        // Statistics are recorded only when a response value came back. A value with a null
        // contact counts as a miss.
        if (result.getValue() != null) {
            boolean hasResult = result.getValue().getContact() != null;

            getSession().getStatisticsPrefs().recordCall(hasResult);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<LookupResponse> result) {
        if (result.getError() != null) {
            callback.onError(result.getError());

            watchDog.giveBack();
        } else {
            callback.onSuccess(result.getValue());
        }
    }
}
