package com.calldorado.ui.aftercall;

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

/**
 * The after-call screen: the caller's header (CardCallerInfo) over the call log card of the same
 * number (CardCallLog). The call comes in the extras; its number is also the SDK's current call.
 */
public class AftercallActivity extends AppCompatActivity {

    public static final String EXTRA_CALL_TYPE = "CALL_TYPE";
    public static final String EXTRA_NAME = "CALLER_NAME";
    public static final String EXTRA_NUMBER = "PHONE_NUMBER";
    public static final String EXTRA_DURATION = "CALL_DURATION";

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

        CardCallLog callLogCard = new CardCallLog(this, number, name, this::dial);
        if (callLogCard.getCreateLog()) {
            ((LinearLayout) findViewById(R.id.aftercall_cards)).addView(callLogCard);
        }
    }

    private void dial(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }
}
