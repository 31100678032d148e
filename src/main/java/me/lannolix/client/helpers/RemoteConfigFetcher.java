/*
 * Loads Firebase Remote Config, copies the re-opt-in settings into default shared preferences
 * after a successful fetch, and then starts the third-party setup. Each step starts from the
 * previous task's completion: setup, then onDefaultsSet, then fetchConfig, then onFetchComplete.
 * The remoteConfig field is set in setup and reused by the later steps.
 */
package me.lannolix.client.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import me.lannolix.client.ui.AppActivity;
import me.lannolix.free.R;

public class RemoteConfigFetcher {

    private static final String TAG = "o";
    private FirebaseRemoteConfig remoteConfig;

    public void setup(AppActivity activity) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum interval of zero makes each fetch go to the server instead of reusing cached
        // values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The fetch starts only after the XML defaults finish loading, so the reads in
        // onFetchComplete fall back to those defaults for any key the server omits.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(task -> onDefaultsSet(activity, task));

    }

    private void fetchConfig(AppActivity activity) {
        if (remoteConfig != null) {
            // Registering with the activity ties the listener to the activity's lifecycle, so it
            // is removed when the activity stops.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, task -> onFetchComplete(activity, task));
        } else {
            // This branch runs only when setup has not run yet; setup comes back here through
            // onDefaultsSet.
            setup(activity);
        }
    }

    private void onFetchComplete(AppActivity activity, Task<Boolean> task) {
        if (task.isSuccessful()) {
            Log.d(TAG, "fetchRemoteConfigData: OS_ENABLE = " + remoteConfig.getBoolean("os_enable"));
            Log.d(TAG, "fetchRemoteConfigData: OS_CONDITIONS = " + remoteConfig.getString("os_conditions"));
            Log.d(TAG, "fetchRemoteConfigData: CU_CONDITIONS = " + remoteConfig.getString("cu_conditions"));
            Log.d(TAG, "fetchRemoteConfigData: CU_ENABLE = " + remoteConfig.getString("cu_enabled"));
            Log.d(TAG, "fetchRemoteConfigData: REOPTIN_DAYS = " + remoteConfig.getString("reoptin_days"));
            Log.d(TAG, "fetchRemoteConfigData: REOPTIN_HOURS_INTERVAL = " + remoteConfig.getString("reoptin_hours_interval"));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Both values are stored as strings, as Remote Config returns them, under the same key
            // names.
            prefs.edit().putString("reoptin_days", remoteConfig.getString("reoptin_days")).apply();
            prefs.edit().putString("reoptin_hours_interval", remoteConfig.getString("reoptin_hours_interval")).apply();

            // Third parties are started only after a successful fetch; on failure nothing is
            // stored or started.
            if (activity != null) {
                ThirdPartyRunner.runThirdParties(activity, "Firebase");
            }
        } else {
            Log.d(TAG, "Firebase fetch failed");
        }
    }

    private void onDefaultsSet(AppActivity activity, Task<Void> task) {
        // Fetching goes ahead whether or not loading the defaults succeeded; the task result is
        // ignored.
        fetchConfig(activity);
    }
}
