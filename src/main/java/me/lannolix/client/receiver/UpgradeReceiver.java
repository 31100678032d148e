/*
 * Handles an upgrade broadcast. It re-registers the alarm through DAUAlarmScheduler, copies EULA
 * and privacy-policy acceptance from the SDK into the opt-in PreferencesManager, and starts
 * third-party components through ThirdPartyRunner. On the first run, tracked by
 * dau_3rd_party_user_reloaded, it records acceptance and location consent only if coarse location
 * is granted or a condition was accepted; later runs reuse the stored accepted_key.
 */
package me.lannolix.client.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.PreferencesManager;

import java.util.Map;

import me.lannolix.client.dau.DAUAlarmScheduler;
import me.lannolix.client.helpers.ThirdPartyRunner;

public class UpgradeReceiver extends BroadcastReceiver {

    private static String TAG = UpgradeReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive: upgrade reciever ");

        DAUAlarmScheduler.registerAlarm(context);
        boolean optedIn = false;
        PreferencesManager pm = PreferencesManager.getInstance(context);
        Map<Calldorado.Condition, Boolean> conditionHashMap = Calldorado
                .getAcceptedConditions(context);

        if (conditionHashMap.get(Calldorado.Condition.EULA) != null) {
            pm.setOptinEulaAccepted(conditionHashMap.get(Calldorado.Condition.EULA));
            // When present, the privacy-policy value replaces this one, so optedIn holds the last
            // condition found: EULA true with privacy false gives false.
            optedIn = conditionHashMap.get(Calldorado.Condition.EULA);
        }
        if (conditionHashMap.get(Calldorado.Condition.PRIVACY_POLICY) != null) {
            pm.setOptinPrivacyPolicyAccepted(conditionHashMap.get(Calldorado.Condition.PRIVACY_POLICY));
            optedIn = conditionHashMap.get(Calldorado.Condition.PRIVACY_POLICY);
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.getBoolean("dau_3rd_party_user_reloaded", false)) {
            Log.d(TAG, "onReceive: migrating user ");
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    optedIn) {
                // commit writes synchronously, so accepted_key is stored before the third parties
                // start.
                sharedPreferences.edit().putBoolean("accepted_key", true).commit();
                Log.d(TAG, "onReceive: conditions accepted");
                OptinApi.Legality.setLocationConsentGiven(context, true);
                ThirdPartyRunner.runThirdParties(context, "upgrade");

            }
            // Set whether or not consent was recorded, so the migration branch runs at most once.
            sharedPreferences.edit().putBoolean("dau_3rd_party_user_reloaded", true).apply();
        } else {
            Log.d(TAG, "onReceive: no need for migration, trying to start third parties");
            if (sharedPreferences.getBoolean("accepted_key", false)) {
                OptinApi.Legality.setLocationConsentGiven(context, true);
            }
            // Unlike the first run, third parties start here even when accepted_key is false.
            ThirdPartyRunner.runThirdParties(context, "upgrade");
        }

    }
}
