package com.calldorado.optin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

/**
 * The "Do not sell my info" screen for California users: the switch stores whether the user's data
 * may be sold. Leaving the data sale on at the first showing, without touching the switch, is
 * recorded as well.
 */
public class CcpaActivity extends Activity {

    private PreferencesManager pm;
    private boolean firstShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccpa);
        pm = PreferencesManager.getInstance(this);
        firstShown = !pm.hasCcpaActivityShown();
        pm.setCcpaActivityShown();

        CompoundButton dontSell = findViewById(R.id.ccpa_dont_sell_switch);
        dontSell.setChecked(pm.isDataSellDisabled());
        dontSell.setOnCheckedChangeListener((button, checked) -> {
            pm.setDataSellDisabled(checked);
            pm.setCcpaDontsaleConsidered();
        });
        findViewById(R.id.ccpa_close_btn).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        if (firstShown && !pm.hasCcpaDontsaleConsidered() && !pm.isDataSellDisabled()) {
            pm.setDataSellEnabledFirst();
        }
        super.finish();
    }
}
