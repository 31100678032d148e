package me.lannolix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;

import javax.inject.Inject;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.async.TaskExecutor;
import me.lannolix.client.async.errors.EmptyResultException;
import me.lannolix.client.contacts.ContactLookup;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.service.BlockingCallService;
import me.lannolix.client.service.PopupDialogService;
import me.lannolix.client.task.ContactResolver;
import me.lannolix.client.task.FetchContactDetailsTask;

/**
 * Follows the phone state (android.intent.action.PHONE_STATE). A ringing number that is not in the
 * contacts starts a new call in the shared context and then BlockingCallService when the number is
 * on the block list, else PopupDialogService; the number is looked up and the answer (or the card
 * it names by urlFrom/urlTo) goes to the shared context, which hands it on to the running service.
 * OFFHOOK or IDLE ends the popup, which finishes the call.
 */
public class CallReceiver extends BroadcastReceiver {
    @Inject
    CallReceiverSharedContext callReceiverSharedContext;
    @Inject
    TextResolver phoneNumberHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        LannoLixBaseApp.getComponent().inject(this);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Logger.logDebug("phone state: " + state);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (!TextUtils.isEmpty(number) && ContactLookup.findContact(context, number) == null) {
                onRinging(context, number);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                || TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            context.stopService(new Intent(context, PopupDialogService.class));
        }
    }

    private void onRinging(Context context, String number) {
        callReceiverSharedContext.startNewCall();
        callReceiverSharedContext.callerName = number;
        try {
            callReceiverSharedContext.callerInfo = phoneNumberHelper.resolve(number);
        } catch (Exception e) {
            // Without a parsed number the popup shows no region.
            callReceiverSharedContext.callerInfo = null;
        }

        BlockedPhone blocked = new Select().from(BlockedPhone.class)
                .where(BlockedPhoneAdapter.phone.eq(number))
                .querySingle();
        callReceiverSharedContext.setCall(blocked);
        Class<?> service = blocked != null ? BlockingCallService.class : PopupDialogService.class;
        context.startService(new Intent(context, service));

        TaskExecutor.executeOnPool(new FetchContactDetailsTask(new ResultCallback<LookupResponse>() {
            @Override
            public void onSuccess(LookupResponse result) {
                if (result != null && result.getContact() != null) {
                    callReceiverSharedContext.setContact(result.getContact());
                } else if (result != null && result.getUrlFrom() != null && result.getUrlTo() != null) {
                    // A card the server holds only as a vCard, fetched as the contact screen does.
                    ContactResolver.fetch(result.getUrlFrom(), result.getUrlTo())
                            .subscribe(callReceiverSharedContext::setContact, callReceiverSharedContext::setError);
                } else {
                    callReceiverSharedContext.setError(EmptyResultException.EMPTY);
                }
            }

            @Override
            public void onError(Throwable error) {
                callReceiverSharedContext.setError(error);
            }
        }), number);
    }
}
