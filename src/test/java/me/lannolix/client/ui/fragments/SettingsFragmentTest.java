package me.lannolix.client.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.lannolix.client.AppBus;
import me.lannolix.client.markers.MarkerB;
import me.lannolix.client.ui.AboutActivity;
import me.lannolix.client.ui.SettingsActivity;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static Intent click(Activity host, SettingsFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void settingsListTheirPreferencesAndEachKeyOpensItsScreen() {
        Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment settings = (SettingsFragment) host.getFragmentManager().findFragmentById(android.R.id.content);

        PreferenceCategory general = (PreferenceCategory) settings.findPreference(host.getString(R.string.settings_category_general_key));
        assertNotNull(general.findPreference(host.getString(R.string.pref_show_caller_info_key)));
        assertEquals(AboutActivity.class.getName(), click(host, settings, "about").getComponent().getClassName());
        assertEquals(Uri.parse("http://legal.example/general-terms-conditions/"), click(host, settings, "terms_and_conditions").getData());
        assertEquals(com.calldorado.ui.settings.SettingsActivity.class.getName(),
                click(host, settings, "Caller_id").getComponent().getClassName());

        AppBus.getInstance().post(new MarkerB());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(settings.findPreference("disable_ads"));
    }

    @Test
    public void aboutShowsItsLinksAndOpensThem() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.siteBtn).performClick();
        assertEquals(Uri.parse("http://dialerapp.example"), shadowOf(about).getNextStartedActivity().getData());
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.twitterBtn).performClick();
        assertEquals(Uri.parse("twitter://user?user_id=1000000000"), shadowOf(about).getNextStartedActivity().getData());
    }
}
