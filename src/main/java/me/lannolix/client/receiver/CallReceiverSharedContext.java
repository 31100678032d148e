/*
 * Holds the state of the one call being handled and runs its end-of-call processing. startNewCall
 * clears the per-call fields and stamps the start time, and setContact, setError and setCall fill
 * them in. An attached IncomingCallService is told of a contact or error as it arrives, or on
 * attach if one is already stored. finishCall runs once per call: it queues uploads, updates the
 * blocked or detected call store and saves a ProcessedCall history row. A single lazily created
 * instance is shared, so every caller sees the same call.
 */
package me.lannolix.client.receiver;

import android.content.Intent;

import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.ProcessedCall;
import me.lannolix.client.async.TaskExecutor;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.BlockedCallStore;
import me.lannolix.client.model.DetectedCallStore;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.service.IncomingCallService;
import me.lannolix.client.task.BlockedCallsNotificationTask;
import me.lannolix.client.task.UploadContactTask;
import me.lannolix.client.task.UploadRecentContacts;

public class CallReceiverSharedContext {
    private static CallReceiverSharedContext instance;

    private BlockedPhone call;
    private Contact contact;
    private IncomingCallService service;
    private Throwable error;
    private Intent intent;
    public String picUrl;
    public Date callStartTime;
    public String callerName;
    public Phonenumber.PhoneNumber callerInfo;

    /**
     * Set by finishCall and cleared by reset, so a second finishCall for the same call returns at
     * once.
     */
    private boolean handled = false;

    private CallReceiverSharedContext() {
    }

    public static CallReceiverSharedContext getInstance() {
        if (instance == null) instance = new CallReceiverSharedContext();
        return instance;
    }

    /**
     * Leaves service, callerName and callerInfo untouched, so an attached service stays attached
     * across calls.
     */
    public void reset() {
        contact = null;
        error = null;
        intent = null;
        picUrl = null;
        callStartTime = null;
        handled = false;
        call = null;
    }

    public BlockedPhone getCall() {
        return call;
    }

    /** The block-list entry of the ringing number, set after startNewCall; null when not blocked. */
    public void setCall(BlockedPhone call) {
        this.call = call;
    }

    public Contact getContact() {
        return contact;
    }

    public IncomingCallService getService() {
        return service;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * finishCall uses the start time for the upload and history timestamps and falls back to the
     * current time when it is null.
     */
    public void startNewCall() {
        reset();
        this.callStartTime = new Date();
    }

    public void finishCall() {
        if (handled) return;

        boolean isBlocked = call != null;

        // The upload runs for blocked and unblocked calls alike; a missing start time is replaced
        // by now, and call is passed along, null when the number is not blocked.
        if (contact != null) { // upload the new contact
            Date d = callStartTime;
            if (d == null) {
                d = new Date();
            }
            TaskExecutor.executeOnPool(
                    new UploadContactTask(contact, d, picUrl, call),
                    false
            );
        }

        if (isBlocked) { // process blocked number
            BlockedCallStore blockedCallStore = new BlockedCallStore(SessionManager.getInstance().getContext());
            blockedCallStore.addBlockedCall(call.getPhone());

            List<String> blockedCalls = blockedCallStore.getBlockedCalls();
            // The reversed list goes to the notification task only when it holds at least two
            // numbers; with one stored number nothing is sent.
            Collections.reverse(blockedCalls);

            if (blockedCalls.size() > 1) {
                String[] strings = blockedCalls.toArray(new String[blockedCalls.size()]);
                TaskExecutor.executeOnPool(new BlockedCallsNotificationTask(), strings);
            }
        } else if (contact != null) { // process not blocked number
            String name = contact.getName();
            String phone = contact.getPhone();
            Date d = callStartTime;
            long time = d != null ? d.getTime() : System.currentTimeMillis();

            DetectedCallStore callStore = new DetectedCallStore(SessionManager.getInstance().getContext());
            callStore.addCall(new DetectedCallStore.DetectedCall(phone, name, time));

            List<DetectedCallStore.DetectedCall> calls = callStore.getCalls();
            Collections.reverse(calls);

            if (calls.size() > 1) {
                DetectedCallStore.DetectedCall[] callAr = calls.toArray(new DetectedCallStore.DetectedCall[calls.size()]);
                //noinspection unchecked
                TaskExecutor.executeOnPool(new UploadRecentContacts(), callAr);
            }
        }

        // Set before the history row is written, so a failure in save still leaves the call marked
        // as handled.
        handled = true;

        if (contact != null) { // add call to calls history
            ProcessedCall call = new ProcessedCall();
            // The local call shadows the field, so this.call reaches the block-list entry; blocked
            // calls record the blocked phone, others the contact's phone.
            call.setPhone(isBlocked ? this.call.getPhone() : contact.getPhone());
            Date at = callStartTime;
            call.setDate(at != null ? at.getTime() : System.currentTimeMillis());
            call.setBlocked(isBlocked);

            call.save();
        }
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setContact(Contact contact) {
        this.contact = contact;

        if (service != null) service.onContact(contact);
    }

    public void setError(Throwable error) {
        this.error = error;

        if (service != null) service.onError(error);
    }

    public void attachService(IncomingCallService incomingCallService) {
        service = incomingCallService;

        // A stored contact wins over a stored error; passing null detaches the service, so later
        // setContact or setError calls notify no one.
        if (service != null) {
            if (contact != null) {
                service.onContact(contact);
            } else if (error != null) {
                service.onError(error);
            }
        }
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
