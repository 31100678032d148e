package me.lannolix.client.task;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.UUID;

import me.lannolix.client.async.Result;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.dto.RegistrationResponse;

/**
 * Registers this installation's push token with the lookup server. There is no push service here:
 * the token is an id made once and kept in the prefs as "push_token". The Boolean params are
 * ignored; a success hands no response to the callback.
 */
public class GcmRegistrationTask extends AsyncTask<Boolean, Void, Result<RegistrationResponse>> {
    private final ResultCallback<RegistrationResponse> callback;

    public GcmRegistrationTask(ResultCallback<RegistrationResponse> callback) {
        this.callback = callback;
    }

    @Override
    protected Result<RegistrationResponse> doInBackground(Boolean... params) {
        SessionManager session = SessionManager.getInstance();
        String token = session.getPrefString("push_token");
        if (token == null) {
            token = UUID.randomUUID().toString();
            session.setPrefString("push_token", token);
        }
        Result<?> posted = UploadContactTask.post("/stack/push_registration", Collections.singletonMap("token", token));
        return posted.getError() != null ? new Result<>(posted.getError()) : new Result<>((RegistrationResponse) null);
    }

    @Override
    protected void onPostExecute(Result<RegistrationResponse> result) {
        if (result.getError() != null) {
            callback.onError(result.getError());
        } else {
            callback.onSuccess(result.getValue());
        }
    }
}
