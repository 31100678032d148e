package me.lannolix.client.task;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import me.lannolix.client.async.Result;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.async.errors.ErrorWrapper;
import me.lannolix.client.http.ApiConnection;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.ContactUpdateResponse;

/**
 * Posts a card the user has edited to the lookup server, which keeps it for that number. The
 * callback may be null when nobody waits for the answer.
 */
public class UpdateContactTask extends BaseApiTask<Boolean, Void, Result<ContactUpdateResponse>> {
    private static final Gson GSON = new Gson();

    private final Contact contact;
    private final ResultCallback<ContactUpdateResponse> callback;

    public UpdateContactTask(Contact contact, ResultCallback<ContactUpdateResponse> callback) {
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    protected Result<ContactUpdateResponse> doInBackground(Boolean... params) {
        ApiConnection connection = null;
        try {
            connection = ApiConnection.openHostConnection("/stack/card_update");
            connection.send(contact);
            return new Result<>(GSON.fromJson(new InputStreamReader(connection.getResponseStream(),
                    StandardCharsets.UTF_8), ContactUpdateResponse.class));
        } catch (Exception e) {
            return new Result<>(ErrorWrapper.wrap(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Result<ContactUpdateResponse> result) {
        if (callback == null) {
            return;
        }
        if (result.getError() != null) {
            callback.onError(result.getError());
        } else {
            callback.onSuccess(result.getValue());
        }
    }
}
