/*
 * Registers the client with the host on a background thread. It posts a RegistrationRequest from
 * the injected provider to the registration path and parses the JSON reply with Gson. Back on the
 * main thread, the outcome goes to the callback if one was given; otherwise a successful response
 * is stored as the session's subscription. Failures are wrapped into the result, not thrown.
 */
package me.lannolix.client.task;

import android.os.AsyncTask;
import android.os.Process;

import java.io.InputStreamReader;

import javax.inject.Inject;
import javax.inject.Provider;

import com.google.gson.Gson;
import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.async.Result;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.async.errors.ErrorWrapper;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.http.ApiConnection;
import me.lannolix.client.model.dto.RegistrationRequest;
import me.lannolix.client.model.dto.RegistrationResponse;

public class ProcessRegistrationTask extends AsyncTask<Boolean, Void, Result<RegistrationResponse>> {
    @Inject
    Provider<RegistrationRequest> requestProvider;

    private static final Gson jsonMapper = new Gson();
    private SessionManager session = SessionManager.getInstance();

    private final ResultCallback<RegistrationResponse> callback;

    public ProcessRegistrationTask() {
        this(null);
    }

    public ProcessRegistrationTask(ResultCallback<RegistrationResponse> callback) {
        this.callback = callback;

        // Injection runs in the constructor, so requestProvider is set before the task can be
        // executed.
        LannoLixBaseApp.getComponent().inject(this);
    }

    /**
     * Saves only a response with no error and a non-null value. An error result leaves the session
     * unchanged.
     */
    private void storeRegistration(Result<RegistrationResponse> result) {
        if (result.getError() == null && result.getValue() != null) {
            RegistrationResponse response = result.getValue();

            session.saveSubscription(response.getSubscriptionId(), response.getPeerHost(), response.getLookupPerMinuteLimit());
        }
    }

    @Override
    protected Result<RegistrationResponse> doInBackground(Boolean... params) {
        // Lowers this pool thread's priority so the registration competes less with foreground
        // work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Logger.logDebug("running registration process");

        Result<RegistrationResponse> result = new Result<>();

        ApiConnection connection = null;
        try {
            connection = ApiConnection.openHostConnection("/stack/registration");

            connection.sendRegistration(requestProvider.get());

            // The body is read only after sendRegistration, since it is the reply to that request.
            // Any parse failure falls into the catch below.
            result.setValue(jsonMapper.fromJson(new InputStreamReader(connection.getResponseStream(), "UTF8"), RegistrationResponse.class));

        } catch (Exception e) {
            result.setError(ErrorWrapper.wrap(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<RegistrationResponse> result) {
        // With no callback, the task stores the registration itself. With a callback, nothing is
        // saved here, so storing it is left to the callback.
        if (callback == null) {
            storeRegistration(result);
            return;
        }

        if (result.getError() != null) {
            callback.onError(result.getError());
        } else {
            callback.onSuccess(result.getValue());
        }
    }
}
