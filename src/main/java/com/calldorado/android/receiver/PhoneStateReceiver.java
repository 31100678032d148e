package com.calldorado.android.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.R;
import com.calldorado.android.blocking.BlockDbHandler;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.wic.WicDialogActivity;
import com.calldorado.data.CallInfo;
import com.calldorado.ui.aftercall.AftercallActivity;
import com.calldorado.util.DimensionUtils;
import com.calldorado.util.PermissionUtils;

/**
 * The SDK's part of the phone state (android.intent.action.PHONE_STATE). A ringing number becomes
 * the SDK's current call: with call blocking on, a blocked number is ended at once; else, with
 * real-time caller ID on, the in-call window opens (for a contact only with caller ID for
 * contacts). OFFHOOK and IDLE close the window; IDLE opens the after-call screen when the setting
 * of the call's kind and the one for unknown callers or contacts are on.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // From Android 10 each state comes twice, once without the number.
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        CallInfo call = app.getCallInfo();
        boolean following = call.getState() != null;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            // A call that rings during another one is left to the phone.
            if (!TextUtils.isEmpty(number) && !TelephonyManager.EXTRA_STATE_OFFHOOK.equals(call.getState())) {
                onRinging(context, app, number);
            }
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_activity"));
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (following) {
                call.setState(state);
            } else if (!TextUtils.isEmpty(number)) {
                startCall(context, app, number, state);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && following) {
            onIdle(context, app, call);
            call.setState(null);
        }
    }

    private static void startCall(Context context, CalldoradoApplication app, String number, String state) {
        app.getCallInfo().startCall(number, DimensionUtils.formatNumber(context, number), state);
        app.getClientConfig().setLastCallTime(System.currentTimeMillis());
    }

    private static void onRinging(Context context, CalldoradoApplication app, String number) {
        startCall(context, app, number, TelephonyManager.EXTRA_STATE_RINGING);
        ClientConfig config = app.getClientConfig();
        String[] split = Calldorado.getSplitNumber(context, number);
        if (config.prefs().getBoolean("callBlockingActivated", false) && split != null
                && new BlockDbHandler(context).shouldBlockNumber(split[0], split[1])) {
            // A blocked call is not followed further: it gets no after-call screen.
            app.getCallInfo().setState(null);
            Calldorado.muteOrHangupCall(context);
        } else if (config.isWicEnabled() && (ContactApi.getApi().getContactByPhone(context, number) == null
                || config.isSettingEnabled(Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS.name()))) {
            context.startActivity(new Intent(context, WicDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * A call that rang and was not taken is missed; an outgoing call is answered when the call log
     * gives it a length.
     */
    private static void onIdle(Context context, CalldoradoApplication app, CallInfo call) {
        String number = call.getPhoneNumber();
        boolean answered = call.isIncoming() ? call.getOffhookTime() > 0 : lasted(context, number);
        Calldorado.SettingsToggle kind = answered ? Calldorado.SettingsToggle.COMPLETED_CALL
                : call.isIncoming() ? Calldorado.SettingsToggle.MISSED_CALL : Calldorado.SettingsToggle.NO_ANSWER_CALL;
        Contact contact = ContactApi.getApi().getContactByPhone(context, number);
        Calldorado.SettingsToggle caller = contact != null ? Calldorado.SettingsToggle.CALLER_ID_FOR_CONTACTS
                : Calldorado.SettingsToggle.UNKNOWN_CALL;
        ClientConfig config = app.getClientConfig();
        if (!config.isSettingEnabled(kind.name()) || !config.isSettingEnabled(caller.name())) {
            return;
        }
        int label = !call.isIncoming() ? R.string.cdo_call_type_outgoing
                : answered ? R.string.cdo_call_type_incoming : R.string.cdo_call_type_missed;
        long seconds = answered ? (SystemClock.elapsedRealtime() - call.getOffhookTime()) / 1000 : 0;
        context.startActivity(AftercallActivity.createIntent(context, number,
                contact != null ? contact.getName() : null, context.getString(label), seconds)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean lasted(Context context, String number) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.DURATION}, CallLog.Calls.NUMBER + " = ?", new String[]{number},
                CallLog.Calls.DATE + " DESC")) {
            return cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }
}
