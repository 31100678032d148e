package me.lannolix.client.task;

import me.lannolix.client.async.Result;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.ContactUpdateResponse;

/**
 * Posts a card the user has edited to the lookup server, which keeps it for that number. The
 * callback may be null when nobody waits for the answer.
 */
public class UpdateContactTask extends BaseApiTask<Boolean, Void, Result<ContactUpdateResponse>> {
    private final Contact contact;
    private final ResultCallback<ContactUpdateResponse> callback;

    public UpdateContactTask(Contact contact, ResultCallback<ContactUpdateResponse> callback) {
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    protected Result<ContactUpdateResponse> doInBackground(Boolean... params) {
        return UploadContactTask.post("/stack/card_update", contact);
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
