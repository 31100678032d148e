package com.calldorado.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OptinActivityTest {

    private Application app;
    private final OptinTestSupport.RecordingCallback callback = new OptinTestSupport.RecordingCallback();

    @Before
    public void setUp() throws Exception {
        OptinTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the flow the way AppActivity does, from a host activity, and opens what it started. */
    private OptinActivity startFromHost() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OptinApi.start(host, OptinTestSupport.thirdPartyList(1), callback);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(OptinApi.ACTIVITY_REQUEST_CODE, started.requestCode);
        OptinActivity optin = Robolectric.buildActivity(OptinActivity.class, started.intent).setup().get();
        OptinTestSupport.idle();
        return optin;
    }

    /**
     * Answers the last permission request the way the system does, through the activity result of
     * its permission screen: the given permissions granted, the rest denied.
     */
    private String[] answer(OptinActivity optin, boolean rationale, String... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(optin).getLastRequestedPermission();
        Intent permissionScreen = shadowOf(optin).getNextStartedActivityForResult().intent;
        shadowOf(app).grantPermissions(granted);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            results[i] = Arrays.asList(granted).contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(optin).receiveResult(permissionScreen, Activity.RESULT_OK, data);
        OptinTestSupport.idle();
        return request.requestedPermissions;
    }

    @Test
    public void fullFlowStoresConsentAsksPermissionsInOrderAndReturnsResult() {
        OptinActivity optin = startFromHost();
        assertTrue(optin.getPageOnTop() instanceof WelcomePage);

        optin.findViewById(R.id.content_accept_btn).performClick();
        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(app);
        assertTrue(conditions.get(Calldorado.Condition.EULA) && conditions.get(Calldorado.Condition.PRIVACY_POLICY));
        assertTrue(OptinApi.Legality.hasConsentsBeenGiven(app));

        // Phone first (granted), then call log (denied), then contacts (denied for good).
        assertTrue(Arrays.asList(answer(optin, false, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS)).contains(Manifest.permission.READ_PHONE_STATE));
        assertEquals(Arrays.asList(Manifest.permission.READ_CALL_LOG), Arrays.asList(answer(optin, true)));
        assertTrue(Arrays.asList(answer(optin, false)).contains(Manifest.permission.READ_CONTACTS));

        // No overlay grant yet, so the overlay page follows; the settings screen comes back denied.
        assertTrue(optin.getPageOnTop() instanceof OverlayPage);
        optin.findViewById(R.id.optin_theme_cta_btn).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(optin).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        shadowOf(optin).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        OptinTestSupport.idle();

        assertTrue(optin.getPageOnTop() instanceof LocationPage);
        optin.findViewById(R.id.optin_theme_cta_btn).performClick();
        answer(optin, false, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        assertEquals(Arrays.asList("cta WELCOME_SCREEN", "consent",
                "android.permission.READ_PHONE_STATE STATUS_GRANTED",
                "android.permission.READ_CALL_LOG STATUS_DENIED",
                "android.permission.READ_CONTACTS STATUS_NEVER_ASK_AGAIN",
                "cta OVERLAY_SCREEN",
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " STATUS_DENIED",
                "cta LOCATION_SCREEN",
                "android.permission.ACCESS_COARSE_LOCATION STATUS_GRANTED",
                "finished"), callback.events);
        assertTrue(optin.isFinishing());
        Intent result = shadowOf(optin).getResultIntent();
        assertTrue(result.getBooleanExtra("status_consent_eula_granted", false));
        assertTrue(result.getBooleanExtra("status_consent_pp_granted", false));
        ArrayList<?> list = result.getParcelableArrayListExtra("EXTRA_THIRD_PARTY_LIST");
        assertEquals(1, list.size());
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(0, defaults.getInt("flow_key", -1));
        assertTrue(defaults.getBoolean("accepted_key", false));
        assertTrue(OptinApi.Legality.isLocationConsentGiven(app));
    }

    @Test
    public void pagesWhosePermissionsAreGrantedAreSkipped() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        OptinActivity optin = startFromHost();

        optin.findViewById(R.id.content_accept_btn).performClick();
        OptinTestSupport.idle();

        assertTrue(optin.isFinishing());
        assertEquals(Arrays.asList("cta WELCOME_SCREEN", "consent", "finished"), callback.events);
        assertEquals(null, shadowOf(optin).getLastRequestedPermission());
    }

    @Test
    public void backBeforeAcceptingShowsConsentRequiredDialog() {
        OptinActivity optin = startFromHost();

        optin.onBackPressed();

        assertFalse(optin.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.optin_consent_dialog_reuired_content));
        assertFalse(OptinApi.Legality.hasConsentsBeenGiven(app));
    }

    @Test
    public void changedTermsShowConsentDialogWhoseAcceptStoresTheList() {
        PreferencesManager pm = PreferencesManager.getInstance(app);
        pm.setOptinEulaAcceptedCommit(true);
        pm.setOptinPrivacyPolicyAcceptedCommit(true);
        ThirdPartyList stored = OptinTestSupport.thirdPartyList(1);
        stored.setAllThirdPartiesAcceptance(true);
        ThirdPartyList.saveListToPref(app, stored);

        Robolectric.buildActivity(OptinActivity.class,
                OptinTestSupport.optinIntent(app, OptinActivity.class, OptinTestSupport.thirdPartyList(2))).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update_optin_accept_btn).performClick();

        assertFalse(dialog.isShowing());
        ThirdPartyList restored = ThirdPartyList.restoreListFromPref(app);
        assertEquals(2, restored.get(0).getConsentId());
        assertTrue(restored.hasConsentFromAllThirdParty());
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(1, defaults.getInt("flow_key", -1));
        assertTrue(defaults.getBoolean("accepted_key", false));
    }
}
