/*
 * Builds the settings screen from a preferences XML and wires four preferences to actions: opening
 * the caller-ID settings activity, the terms page in a browser, the About screen with a
 * transition, and the last after-call screen. While resumed it is registered on AppBus, so a
 * MarkerB event removes the disable-ads preference from the general category. onResume also
 * consumes two one-shot flags: it opens the caller-ID settings once if openSettingsOnResume is
 * set, and if an overlay permission request is pending it checks the permission and switches on
 * show-caller-info when it has been granted.
 */
package me.lannolix.client.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.util.Log;

import com.calldorado.Calldorado;
import com.calldorado.ui.settings.SettingsActivity;

import com.squareup.otto.Subscribe;

import me.lannolix.client.AppBus;
import me.lannolix.client.markers.MarkerB;
import me.lannolix.client.ui.AboutActivity;
import me.lannolix.free.R;

public class SettingsFragment extends PreferenceFragment {

    /**
     * One-shot: cleared before acting, so the settings activity opens at most once per setting of
     * the flag.
     */
    boolean openSettingsOnResume = false;

    /**
     * One-shot like openSettingsOnResume; checked and cleared on the next onResume.
     */
    private boolean awaitingOverlayPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        // findPreference returns null for a key missing from the XML, and the listener calls below
        // would then throw, so these keys must stay in step with R.xml.preferences.
        android.preference.Preference callerIdPreference = findPreference("Caller_id");
        callerIdPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                Log.d("SettingsFragment2", "preference Settings");
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // NEW_TASK and CLEAR_TOP control which task hosts the settings activity;
                // EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);

                return true;
            }
        });

        android.preference.Preference termsAndConditionPreference = findPreference("terms_and_conditions");
        termsAndConditionPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE limits the handlers to those that accept links opened from a
                // browser.
                myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                myIntent.setData(Uri.parse("http://legal.example/general-terms-conditions/"));
                startActivity(myIntent);
                return true;
            }
        });

        android.preference.Preference termsSubscription = findPreference("about");
        termsSubscription.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {

                // This call passes an options bundle, so it goes through the startActivity
                // override below, which uses the bundle only on API 16 and up.
                startActivity(new Intent(getActivity(), AboutActivity.class),
                        androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity())
                                .toBundle());

                return true;
            }
        });

        android.preference.Preference lastCallPreference = findPreference("show_last_aftercall");
        lastCallPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {

                Calldorado.showLastCallScreen(getActivity());

                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onNoAdsPurchased(MarkerB event) {

        try {
            android.preference.Preference preference = findPreference("disable_ads");
            ((PreferenceCategory) findPreference(this.getString(R.string.settings_category_general_key))).removePreference(preference);
        }
        catch (Exception e) {

        }

    }

    @Override
    public void onPause() {

        // Pairs with the register in onResume, so bus events arrive only while the fragment is
        // resumed.
        AppBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {

        super.onResume();
        AppBus.getInstance().register(this);

        if (openSettingsOnResume && getActivity() != null) {
            openSettingsOnResume = false;
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }

        if (awaitingOverlayPermission) {

            awaitingOverlayPermission = false;

            // Settings.canDrawOverlays is an API 23 method; the NewApi lint warning for it is
            // suppressed on this method.
            if (Settings.canDrawOverlays(getActivity())) {

                // The cast requires that key to name a SwitchPreference in the XML.
                SwitchPreference mShowCallerInfo = (SwitchPreference) findPreference(getString(R.string.pref_show_caller_info_key));

                mShowCallerInfo.setChecked(true);
            }
        }

    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // On API 16 and up the options are used and a missing handler is silently ignored; below
        // that the options are dropped and the exception is not caught.
        if (Build.VERSION.SDK_INT > 15) {
            try {
                super.startActivity(intent, options);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            super.startActivity(intent);
        }
    }
}
