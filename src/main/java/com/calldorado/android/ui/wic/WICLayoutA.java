package com.calldorado.android.ui.wic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;

/**
 * The in-call window's SMS reply: a text field and a send button that texts the caller, then tells
 * WicDialogActivity ("sms_status") that the dialog is done.
 */
public class WICLayoutA {

    private static final WICLayoutA INSTANCE = new WICLayoutA();

    public static WICLayoutA getInstance() {
        return INSTANCE;
    }

    /**
     * A new reply dialog for the current call, or null before the SDK has a context.
     */
    public DialogLayout getSmsLayout() {
        final CalldoradoApplication app = CalldoradoApplication.getInstance(null);
        final Context context = app.getContext();
        if (context == null) {
            return null;
        }
        DialogLayout layout = new DialogLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        final EditText message = new EditText(context);
        message.setHint(R.string.cdo_sms_hint);
        Button send = new Button(context);
        send.setText(R.string.cdo_sms_send);
        send.setOnClickListener(v -> {
            String number = app.getCallInfo().getPhoneNumber();
            String text = message.getText().toString();
            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(text)) {
                SmsManager sms = SmsManager.getDefault();
                sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sms_status"));
        });
        layout.addView(message);
        layout.addView(send);
        return layout;
    }
}
