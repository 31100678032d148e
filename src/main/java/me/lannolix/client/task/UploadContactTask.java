package me.lannolix.client.task;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.blocklist.model.BlockedPhone;
import me.lannolix.client.async.Result;
import me.lannolix.client.async.errors.ErrorWrapper;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.http.ApiConnection;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.ContactUpdateResponse;

/**
 * Uploads the card that a call brought in (POST /stack/contact_upload): the contact, when the call
 * started, the picture url shown and, for a blocked call, its block-list reason. The Boolean params
 * are ignored; a failure is only logged.
 */
public class UploadContactTask extends BaseApiTask<Boolean, Void, Result<ContactUpdateResponse>> {
    private final Contact contact;
    private final Date date;
    private final String picUrl;
    private final BlockedPhone call;

    public UploadContactTask(Contact contact, Date date, String picUrl, BlockedPhone call) {
        this.contact = contact;
        this.date = date;
        this.picUrl = picUrl;
        this.call = call;
    }

    @Override
    protected Result<ContactUpdateResponse> doInBackground(Boolean... params) {
        Map<String, Object> body = new HashMap<>();
        body.put("contact", contact);
        body.put("date", date.getTime());
        body.put("picUrl", picUrl);
        body.put("blocked", call != null);
        body.put("reason", call != null ? call.getReason() : null);
        return post("/stack/contact_upload", body);
    }

    /** POSTs the body as JSON to the lookup server; any 2xx answer is a success. */
    static Result<ContactUpdateResponse> post(String path, Object body) {
        ApiConnection connection = null;
        try {
            connection = ApiConnection.openHostConnection(path);
            connection.send(body);
            connection.getResponseStream().close();
            return new Result<>(new ContactUpdateResponse());
        } catch (Exception e) {
            Logger.logErrorWithMessage(e, "upload to %s failed", path);
            return new Result<>(ErrorWrapper.wrap(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
