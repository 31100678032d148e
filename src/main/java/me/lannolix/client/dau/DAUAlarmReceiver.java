/*
 * On each broadcast, sends daily-activity stats through Calldorado: two base stats every time,
 * then for each enabled third-party provider a provider stat plus optional consent and
 * coarse-location stats, and finally a fine-location stat. It records the run time in default
 * shared preferences under "dau_timestamp_of_last_run", which DAUAlarmScheduler reads to decide
 * whether the first alarm should wait a day.
 */
package me.lannolix.client.dau;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calldorado.Calldorado;
import com.calldorado.optin.ThirdPartyConstants;

import java.util.Calendar;
import java.util.Map;

import me.lannolix.client.helpers.ThirdPartyRunner;

public class DAUAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = DAUAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "DAUAlarm broadcast received, starting alarm");

        // These two stats are sent on every receive, before any provider or permission check.
        Calldorado.sendStat(context, "daily_init_app_data");
        Calldorado.sendStat(context, "daily_init_data_partner_obrazo");


        Map<Calldorado.Condition, Boolean> acceptedConditions = Calldorado.getAcceptedConditions(context);
        // Consent needs both EULA and privacy policy present and true; the containsKey checks run
        // before the Boolean values are unboxed, so a missing key gives false instead of a
        // NullPointerException, and an empty map short-circuits to false.
        boolean consent = !acceptedConditions.isEmpty()
                && acceptedConditions.containsKey(Calldorado.Condition.EULA)
                && acceptedConditions.containsKey(Calldorado.Condition.PRIVACY_POLICY)
                && acceptedConditions.get(Calldorado.Condition.EULA)
                && acceptedConditions.get(Calldorado.Condition.PRIVACY_POLICY);

        // Elnezo stats go out only on API 17 (JELLY_BEAN_MR1) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ThirdPartyRunner.isProviderEnabled(context, ThirdPartyConstants.Providers.ELNEZO)) {
            Log.d(TAG, "Sending Elnezo DAU");
            Calldorado.sendStat(context, "daily_init_data_partner_cu");

            if (consent) {
                Calldorado.sendStat(context, "dau_cu_consent");
            }

            // Sent whenever the permission is granted, independent of consent.
            if (
                    androidx.core.content.ContextCompat.checkSelfPermission(
                            context, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                Calldorado.sendStat(context, "dau_cu_location");
            }
        }

        // Unlike the branch above, this provider has no API-level gate.
        if (ThirdPartyRunner.isProviderEnabled(context, ThirdPartyConstants.Providers.OPEN_SIGNAL)) {
            Log.d(TAG, "onReceive: os dau");

            Calldorado.sendStat(context, "daily_init_data_partner_os");

            if (consent) {
                Calldorado.sendStat(context, "dau_os_consent");
            }

            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
                Calldorado.sendStat(context, "dau_os_location");
            }
        }


        // The obrazo location stat needs fine location, unlike the coarse location checks
        // above.
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED) {
            Calldorado.sendStat(context, "dau_obrazo_location");
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The timestamp is the current time in milliseconds; the scheduler compares its calendar
        // day with today to decide the first trigger time.
        settings.edit().putLong("dau_timestamp_of_last_run", Calendar.getInstance().getTimeInMillis()).apply();

        Log.d(TAG, "onReceive: ");
    }
}
