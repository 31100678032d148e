/*
 * Swaps the parent's lookup for one request to the host's contact-update path and parses the JSON
 * body into a LookupResponse with Gson. If the session has no subscription yet and the response
 * carries registration data, that subscription is saved. The params are ignored and no statistics
 * are recorded. The inherited onPostExecute still sends the outcome to the callback and calls
 * giveBack on error.
 */
package me.lannolix.client.task;

import java.io.InputStreamReader;

import com.google.gson.Gson;
import me.lannolix.client.async.Result;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.async.errors.ErrorWrapper;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.http.ApiConnection;
import me.lannolix.client.model.dto.LookupResponse;

public class FetchProfileContactDetailsTask extends FetchContactDetailsTask {
    private static final Gson jsonMapper = new Gson();

    public FetchProfileContactDetailsTask(ResultCallback<LookupResponse> callback) {
        super(callback);
    }

    @Override
    protected Result<LookupResponse> doInBackground(String... params) {
        Result<LookupResponse> result = new Result<>();

        SessionManager session = SessionManager.getInstance();

        ApiConnection connection = null;
        try {
            connection = ApiConnection.openHostConnection("/stack/contact_update");

            InputStreamReader reader = new InputStreamReader(connection.getResponseStream(), "UTF8");

            LookupResponse contactDetailsResponse = jsonMapper.fromJson(reader, LookupResponse.class);
            result.setValue(contactDetailsResponse);

            // Only a session without a subscription id is filled in here, so an existing
            // subscription is never overwritten by this response.
            if (!session.hasSubscriptionId() && contactDetailsResponse.getRegistrationResponse() != null) {
                session.saveSubscription(
                        contactDetailsResponse.getRegistrationResponse().getSubscriptionId(),
                        contactDetailsResponse.getRegistrationResponse().getPeerHost(),
                        contactDetailsResponse.getRegistrationResponse().getLookupPerMinuteLimit()
                );
            }
        } catch (Exception e) {
            // Any failure, parsing included, becomes an ErrorWrapper whose cause is the original
            // exception. A value set before the failure stays in the result, but onPostExecute
            // checks the error first.
            result.setError(ErrorWrapper.wrap(e));
        } finally {
            // Disconnect runs on success and on failure. The null check covers openHostConnection
            // throwing before a connection exists.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }
}
