package me.lannolix.client.task;

import java.util.Arrays;
import java.util.Collections;

import me.lannolix.client.async.Result;
import me.lannolix.client.model.DetectedCallStore;
import me.lannolix.client.model.dto.ContactUpdateResponse;

/**
 * Uploads the calls whose callers were found (POST /stack/recent_contacts, {"calls": [...]}),
 * newest first as the call context hands them; a failure is only logged.
 */
public class UploadRecentContacts extends BaseApiTask<DetectedCallStore.DetectedCall, Void, Result<ContactUpdateResponse>> {
    @Override
    protected Result<ContactUpdateResponse> doInBackground(DetectedCallStore.DetectedCall... calls) {
        return UploadContactTask.post("/stack/recent_contacts",
                Collections.singletonMap("calls", Arrays.asList(calls)));
    }
}
