package com.calldorado.ui.aftercall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.CardViews.CardCallLog;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

/**
 * The after-call screen: the caller's header (CardCallerInfo) over the call log card of the same
 * number (CardCallLog) and the host app's own view, if it gave one. The call comes in the extras;
 * its number is also the SDK's current call.
 */
public class AftercallActivity extends AppCompatActivity {

    public static final String EXTRA_CALL_TYPE = "CALL_TYPE";
    public static final String EXTRA_NAME = "CALLER_NAME";
    public static final String EXTRA_NUMBER = "PHONE_NUMBER";
    public static final String EXTRA_DURATION = "CALL_DURATION";

    private CalldoradoCustomView customView;

    /**
     * Opens the screen for a call: its type as shown (e.g. "Missed call") and its length in
     * seconds.
     */
    public static Intent createIntent(Context context, String number, String name, String callType, long duration) {
        return new Intent(context, AftercallActivity.class)
                .putExtra(EXTRA_NUMBER, number)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_CALL_TYPE, callType)
                .putExtra(EXTRA_DURATION, duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdo_aftercall_activity);
        final String number = getIntent().getStringExtra(EXTRA_NUMBER);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        CalldoradoApplication app = CalldoradoApplication.getInstance(this);
        app.getClientConfig().countAftercall();

        ViewGroup root = findViewById(R.id.aftercall_root);
        new CardCallerInfo(root, this, getIntent().getStringExtra(EXTRA_CALL_TYPE), name, number,
                false, getIntent().getLongExtra(EXTRA_DURATION, 0), false, false, false, null,
                ContactApi.getApi().getContactByPhone(this, number) != null,
                new CardCallerInfo.AcContentViewListener() {
                    @Override
                    public void onPhoneClick() {
                        dial(number);
                    }

                    @Override
                    public void onContactClick() {
                        dial(number);
                    }
                });

        LinearLayout cards = findViewById(R.id.aftercall_cards);
        CardCallLog callLogCard = new CardCallLog(this, number, name, this::dial);
        if (callLogCard.getCreateLog()) {
            cards.addView(callLogCard);
        }
        customView = app.getCustomView();
        if (customView != null) {
            cards.addView(customView.getViewForCall(number, name, true));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (customView != null) {
            customView.onResume();
        }
    }

    private void dial(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }
}
