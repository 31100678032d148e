package com.calldorado.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.R;

/**
 * The SDK's settings screen: one switch per caller-ID setting (as Calldorado.setSettings stored
 * it; a switch writes back its setting) and "Delete my data", which asks the host app for its
 * cleaner through the local broadcast CLEANER_CLASS_SET_IT_ACTION.
 */
public class SettingsActivity extends AppCompatActivity {

    public static final String CLEANER_ACTION = "CLEANER_CLASS_SET_IT_ACTION";

    private static final int[] LABELS = {
            R.string.cdo_setting_completed_call, R.string.cdo_setting_missed_call,
            R.string.cdo_setting_no_answer_call, R.string.cdo_setting_notification_reminders,
            R.string.cdo_setting_real_time_caller_id, R.string.cdo_setting_tutorials,
            R.string.cdo_setting_unknown_call, R.string.cdo_setting_caller_id_for_contacts,
            R.string.cdo_setting_location};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cdo_settings_title);
        final ClientConfig config = CalldoradoApplication.getInstance(this).getClientConfig();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        for (final Calldorado.SettingsToggle toggle : Calldorado.SettingsToggle.values()) {
            Switch item = new Switch(this);
            item.setText(LABELS[toggle.ordinal()]);
            item.setTag(toggle);
            item.setChecked(config.isSettingEnabled(toggle.name()));
            item.setOnCheckedChangeListener((button, checked) -> config.setSetting(toggle.name(), checked));
            list.addView(item);
        }
        Button delete = new Button(this);
        delete.setId(R.id.cdo_delete_my_data);
        delete.setText(R.string.cdo_delete_my_data);
        delete.setOnClickListener(v -> LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CLEANER_ACTION)));
        list.addView(delete);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
