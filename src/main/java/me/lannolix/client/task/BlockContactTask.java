package me.lannolix.client.task;

import java.util.HashMap;
import java.util.Map;

import me.lannolix.client.async.Result;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.ContactUpdateResponse;

/**
 * Reports a number the user blocked, with its name and reason, to the lookup server
 * (POST /stack/block). The Boolean params are ignored; the callback, when given, hears the outcome.
 */
public class BlockContactTask extends BaseApiTask<Boolean, Void, Result<ContactUpdateResponse>> {
    private final Contact contact;
    private final ResultCallback<ContactUpdateResponse> callback;
    private final String reason;

    public BlockContactTask(Contact contact, ResultCallback<ContactUpdateResponse> callback, String reason) {
        this.contact = contact;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    protected Result<ContactUpdateResponse> doInBackground(Boolean... params) {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", contact.getPhone());
        body.put("name", contact.getName());
        body.put("reason", reason);
        return UploadContactTask.post("/stack/block", body);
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
